package googlemaps;

/**
 * Holder of the route download type that AboutListActivity and ThailandContentActivity declare a
 * field of ({@code ParserMaps.DownloadTask downloadTask}). Neither screen creates or runs one:
 * route directions are downloaded by MapActivity's own DownloadTask and parsed by SpecialMapJson.
 */
public class ParserMaps {

	public static class DownloadTask {
	}
}
