package swipelistview;

/**
 * Callbacks of a SwipeListView. Every method does nothing here; override the ones needed.
 * Positions are adapter positions.
 */
public class BaseSwipeListViewListener {

	/** A row finished opening; toRight tells the direction its front went. */
	public void onOpened(int position, boolean toRight) {
	}

	/** A row finished closing; fromRight tells the side it had been opened to. */
	public void onClosed(int position, boolean fromRight) {
	}

	/** The adapter's data changed. */
	public void onListChanged() {
	}

	/** The front of a row was dragged to x (its offset from the closed place, in px). */
	public void onMove(int position, float x) {
	}

	/** A row starts to open, with the action set for that side. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** An open row starts to close. */
	public void onStartClose(int position, boolean right) {
	}

	/** The front view of a closed row was tapped. */
	public void onClickFrontView(int position) {
	}

	/** The back view of a row was tapped (not on a clickable child of it). */
	public void onClickBackView(int position) {
	}

	/**
	 * Rows were dismissed. SwipeListView has no dismiss action, so it never calls this.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
