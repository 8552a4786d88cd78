/*
 * Holds one row of list data as a mutable set of string fields, grouped for destination feeds,
 * place details, live posts, highlights and trips, plus an int row kind and a list of image paths.
 * Every String field starts as "" and image_list starts empty, so an instance made with the public
 * constructor returns "" rather than null from its String getters until a setter stores null. To
 * pass an instance between Android components, writeToParcel flattens the fields in a fixed
 * sequence. CREATOR then rebuilds the instance through the private Parcel constructor, which reads
 * the fields back in that same sequence.
 */
package configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ListViewObject implements Parcelable {
	
	/**
	 * Two row kinds for display_list_type; that field starts at 0, which equals ITEM.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;


	
	/**
	 * Android's Parcel machinery looks up this factory by this exact field name to recreate
	 * instances. createFromParcel delegates to the private constructor, and newArray returns an
	 * array whose slots are all null.
	 */
	public static final Parcelable.Creator<ListViewObject> CREATOR
	= new Parcelable.Creator<ListViewObject>() {
		public ListViewObject createFromParcel(Parcel in) {
			return new ListViewObject(in);
		}

		public ListViewObject[] newArray(int size) {
			return new ListViewObject[size];
		}
	};

	/**
	 * Row kind matching the ITEM/SECTION constants; it is the only int field and is the first
	 * value written to and read from the Parcel.
	 */
	private int display_list_type = 0;
	private String _topText = "";
	private String _middleText = "";
	private String _bottomText = "";
	
	//for destination feeds
	private String attraction_id = "";
	private String name = "";
	private String subheader = "";
	private String image_path = "";
	private String destination_name = "";
	//for detail
	private String address = "";
	private String phone = "";
	private String lat = "";
	private String lon = "";
	private String cat_id = "";
	private String cat_name = "";
	private String language = "";
	private String detail_cat = "";
	private String parent_id = "";
	private String share_url = "";
	private String location_km = "";
	private String next_page = "";
	private String bookmark = "";
	private String detail = "";
	private String menu_id = "";
	/**
	 * Created at declaration so it already exists when the Parcel constructor runs; readList there
	 * appends into it instead of replacing it.
	 */
	private List<String> image_list = new ArrayList<String>();
	/**
	 * Separate from _hilight_type, which set_type_hilight writes.
	 */
	private String _type = "";
	private String _live_image_thumb = "";
	private String _live_image_full = "";
	private String _live_id = "";
	private String _live_text = "";
	private String _live_date = "";
	//for hilight
	private String _uid = "";
	private String _pic_path = "";
	private String _title = "";
	private String _resource = "";
	private String _hilight_type = "";
	//for trip
	private String trip_id = "";
	private String trip_name = "";
	private String trip_content = "";
	private String trip_image = "";
	private String trip_total_day = "";
	private String trip_detail_content = "";
	private String trip_detail_place_name = "";
	private String trip_detail_day = "";
	private String trip_detail_image_path = "";
	private String trip_detail_dest_name = "";
	private String trip_destination_name = "";

	public ListViewObject()
	{
	}

	/**
	 * Reads in exactly the order writeToParcel writes, which in places differs from declaration
	 * order. The live fields come back as date, id, full, thumb and text, then menu_id. The trip
	 * detail fields come back as image path, content, day and place name, then
	 * trip_destination_name and trip_detail_dest_name. Because every entry after the int is a
	 * string, swapping two reads would not fail; it would silently put values into the wrong
	 * fields.
	 */
	private ListViewObject(Parcel in)
	{
		display_list_type  = in.readInt();
		_topText = in.readString();
		_middleText = in.readString();
		_bottomText = in.readString();
		attraction_id = in.readString();
		name = in.readString();
		subheader = in.readString();
		image_path = in.readString();
		destination_name = in.readString();
		address = in.readString();
		phone = in.readString();
		lat = in.readString();
		lon = in.readString();
		cat_id = in.readString();
		cat_name = in.readString();
		language = in.readString();
		detail_cat = in.readString();
		parent_id = in.readString();
		share_url = in.readString();
		location_km = in.readString();
		next_page = in.readString();
		bookmark = in.readString();
		detail = in.readString();
		// Appends the parceled entries to the empty list created by the field initializer, so
		// afterwards it holds exactly the written image paths.
		in.readList(image_list, List.class.getClassLoader());
		_type = in.readString();
		_live_date = in.readString();
		_live_id = in.readString();
		_live_image_full = in.readString();
		_live_image_thumb = in.readString();
		_live_text = in.readString();
		menu_id = in.readString();
		_uid = in.readString();
		_pic_path = in.readString();
		_title = in.readString();
		_resource = in.readString();
		_hilight_type = in.readString();
		trip_id = in.readString();
		trip_name = in.readString();
		trip_content = in.readString();
		trip_image = in.readString();
		trip_total_day = in.readString();
		trip_detail_image_path = in.readString();
		trip_detail_content = in.readString();
		trip_detail_day = in.readString();
		trip_detail_place_name = in.readString();
		trip_destination_name = in.readString();
		trip_detail_dest_name = in.readString();
	}

	/**
	 * Delegates to Object, so the result is the class name and hash code, not any field contents.
	 */
	public String toString() {
		return super.toString();
	}

	/**
	 * Returns true only when the top, middle and bottom texts all equal _obj's, so true means the
	 * content is the same; every other field is ignored. equals is called on _obj's values, so
	 * _obj and its three texts must be non-null; a null in this object's texts just makes the
	 * result false. Example: both holding "A","B","C" gives true; changing only the bottom text to
	 * "D" gives false.
	 */
	public boolean DifferenceContent(ListViewObject _obj)
	{
		return (_obj.get_topText().equals(_topText) && _obj.get_middleText().equals(_middleText) && _obj.get_bottomText().equals(_bottomText));

	}

	//Public method
	
	//trip set
	public void set_trip_detail_dest_name(String trip_detail_dest_name) {
		this.trip_detail_dest_name = trip_detail_dest_name;
	}
	
	public String get_trip_detail_dest_name() {
		return trip_detail_dest_name;
	}

	public void set_trip_detail_place_name(String trip_detail_place_name) {
		this.trip_detail_place_name = trip_detail_place_name;
	}

	public String get_trip_detail_place_name() {
		return trip_detail_place_name;
	}
	
	public void set_share_url(String share_url) {
		this.share_url = share_url;
	}

	public String get_share_url() {
		return share_url;
	}		
	
	public void set_trip_detail_day(String trip_detail_day) {
		this.trip_detail_day = trip_detail_day;
	}

	public String get_trip_detail_day() {
		return trip_detail_day;
	}

	public void set_trip_detail_image_path(String trip_detail_image_path) {
		this.trip_detail_image_path = trip_detail_image_path;
	}

	public String get_trip_detail_image_path() {
		return trip_detail_image_path;
	}

	public void set_trip_destination_name(String trip_destination_name) {
		this.trip_destination_name = trip_destination_name;
	}

	public String get_trip_destination_name() {
		return trip_destination_name;
	}

	
	public void set_trip_detail_content(String trip_detail_content) {
		this.trip_detail_content = trip_detail_content;
	}

	public String get_trip_detail_content() {
		return trip_detail_content;
	}
	
	//list type set	
	public void set_display_list_type(int _display_list_type) {
		display_list_type = _display_list_type;
	}

	public int get_display_list_type() {
		return display_list_type;
	}
	
	public void set_topText(String _topText) {
		this._topText = _topText;
	}

	public String get_topText() {
		return _topText;
	}
	
	public void set_middleText(String _middleText) {
		this._middleText = _middleText;
	}

	public String get_middleText() {
		return _middleText;
	}
	
	public void set_bottomText(String _bottomText) {
		this._bottomText = _bottomText;
	}

	public String get_bottomText() {
		return _bottomText;
	}

	
	public void set_attraction_id(String _attraction_id) {
		this.attraction_id = _attraction_id;
	}

	public String get_attraction_id() {
		return attraction_id;
	}
	
	public void set_name(String _name) {
		this.name = _name;
	}

	public String get_name() {
		return name;
	}
	
	public void set_subheader(String _subheader) {
		this.subheader = _subheader;
	}

	public String get_subheader() {
		return subheader;
	}
	
	public void set_image_path(String _image_path) {
		this.image_path = _image_path;
	}

	public String get_image_path() {
		return image_path;
	}
	
	public void set_destination_name(String _destination_name) {
		this.destination_name = _destination_name;
	}

	public String get_destination_name() {
		return destination_name;
	}	
			
	public void set_address(String _address) {
		this.address = _address;
	}

	public String get_address() {
		return address;
	}
	
	public void set_phone(String _phone) {
		this.phone = _phone;
	}

	public String get_phone() {
		return phone;
	}
	
	public void set_lat(String _lat) {
		this.lat = _lat;
	}

	public String get_lat() {
		return lat;
	}
	
	public void set_lon(String _lon) {
		this.lon = _lon;
	}

	public String get_lon() {
		return lon;
	}
	
	public void set_cat_id(String _cat_id) {
		this.cat_id = _cat_id;
	}

	public String get_cat_id() {
		return cat_id;
	}	
	
	public void set_cat_name(String _cat_name) {
		this.cat_name = _cat_name;
	}

	public String get_cat_name() {
		return cat_name;
	}
	
	public void set_language(String _language) {
		this.language = _language;
	}

	public String get_language() {
		return language;
	}
	
	public void set_detail_cat(String _detail_cat) {
		this.detail_cat = _detail_cat;
	}

	public String get_detail_cat() {
		return detail_cat;
	}
	
	public void set_parent_id(String _parent_id) {
		this.parent_id = _parent_id;
	}

	public String get_parent_id() {
		return parent_id;
	}
	
	public void set_location_km(String _location_km) {
		this.location_km = _location_km;
	}

	public String get_location_km() {
		return location_km;
	}
	
	public void set_next_page(String _next_page) {
		this.next_page = _next_page;
	}

	public String get_next_page() {
		return next_page;
	}
	
	public void set_bookmark(String _bookmark) {
		this.bookmark = _bookmark;
	}

	public String get_bookmark() {
		return bookmark;
	}
	
	public void set_detail(String _detail) {
		this.detail = _detail;
	}

	public String get_detail() {
		return detail;
	}
	
	/**
	 * Returns the internal list itself, not a copy, so adding or removing through it changes this
	 * object and what writeToParcel later writes.
	 */
	public List<String> get_list_image() {
		return image_list;
	}	
	
	/**
	 * Appends at the end and keeps duplicates; insertion order is the order get_image indexes by.
	 */
	public void add_imageList(String path) {
		image_list.add(path);
	}
	
	/**
	 * index must run from 0 to size-1 of get_list_image(); any other value makes the list throw
	 * IndexOutOfBoundsException.
	 */
	public String get_image(int index) {
		return image_list.get(index);
	}
	
	public void set_type(String type) {
		_type = type;
	}

	public String get_type() {
		return _type;
	}	
	
	public void set_live_image_thumb(String _live_image_thumb_) {
		this._live_image_thumb = _live_image_thumb_;
	}

	public String get_live_image_thumb() {
		return _live_image_thumb;
	}
	
	public void set_live_image_full(String _live_image_full_) {
		this._live_image_full = _live_image_full_;
	}

	public String get_live_image_full() {
		return _live_image_full;
	}
	
	public void set_live_id(String _live_id_) {
		this._live_id = _live_id_;
	}

	public String get_live_id() {
		return _live_id;
	}
	
	public void set_live_text(String _live_text_) {
		this._live_text = _live_text_;
	}

	public String get_live_text() {
		return _live_text;
	}
	
	public void set_live_date(String _live_date_) {
		this._live_date = _live_date_;
	}

	public String get_live_date() {
		return _live_date;
	}
	
	
	public void set_menu_id(String menu_id_) {
		this.menu_id = menu_id_;
	}

	public String get_menu_id() {
		return menu_id;
	}
	
	public void set_uid(String uid) {
		_uid = uid;
	}

	public String get_uid() {
		return _uid;
	}
	
	/**
	 * The hilight accessors store into _pic_path, _title, _resource and _hilight_type, which are
	 * separate from the image_path, name and _type fields used by the other row kinds.
	 */
	public void set_pic_path_hilight(String pic_path) {
		_pic_path = pic_path;
	}

	public String get_pic_path_hilight() {
		return _pic_path;
	}
	
	public void set_title_hilight(String title) {
		_title = title;
	}

	public String get_title_hilight() {
		return _title;
	}
	
	public void set_resource_hilight(String resource) {
		_resource = resource;
	}

	public String get_resource_hilight() {
		return _resource;
	}
	
	public void set_type_hilight(String type_hilight) {
		_hilight_type = type_hilight;
	}

	public String get_type_hilight() {
		return _hilight_type;
	}
	
	public void set_trip_id(String trip_id) {
		this.trip_id = trip_id;
	}

	public String get_trip_id() {
		return trip_id;
	}
	
	public void set_trip_name(String trip_name) {
		this.trip_name = trip_name;
	}

	public String get_trip_name() {
		return trip_name;
	}
	
	public void set_trip_content(String trip_content) {
		this.trip_content = trip_content;
	}

	public String get_trip_content() {
		return trip_content;
	}
	
	public void set_trip_image(String trip_image) {
		this.trip_image = trip_image;
	}

	public String get_trip_image() {
		return trip_image;
	}
	
	public void set_trip_total_day(String trip_total_day) {
		this.trip_total_day = trip_total_day;
	}

	public String get_trip_total_day() {
		return trip_total_day;
	}
	
	

	/**
	 * 0 because nothing written is a file descriptor; only an int, strings and a string list go
	 * into the Parcel.
	 */
	public int describeContents()
	{
		return 0;
	}

	// Field order must match the Parcel constructor
	public void writeToParcel(Parcel out, int flags)
	{
		// The int goes first because the constructor reads it first. To add a field, append one
		// write here and one read at the matching point in the constructor; otherwise every later
		// value shifts by one. flags is not used.
		out.writeInt(display_list_type);
		out.writeString(_topText);
		out.writeString(_middleText);
		out.writeString(_bottomText);
		out.writeString(attraction_id);
		out.writeString(name);
		out.writeString(subheader);
		out.writeString(image_path);
		out.writeString(destination_name);
		out.writeString(address);
		out.writeString(phone);
		out.writeString(lat);
		out.writeString(lon);
		out.writeString(cat_id);
		out.writeString(cat_name);
		out.writeString(language);
		out.writeString(detail_cat);
		out.writeString(parent_id);
		out.writeString(share_url);
		out.writeString(location_km);
		out.writeString(next_page);
		out.writeString(bookmark);
		out.writeString(detail);
		// Written with per-element type information and the list size, so readList in the
		// constructor restores each entry and an empty list reads back as empty.
		out.writeList(image_list);
		out.writeString(_type);
		out.writeString(_live_date);
		out.writeString(_live_id);
		out.writeString(_live_image_full);
		out.writeString(_live_image_thumb);
		out.writeString(_live_text);
		out.writeString(menu_id);
		out.writeString(_uid);
		out.writeString(_pic_path);
		out.writeString(_title);
		out.writeString(_resource);
		out.writeString(_hilight_type);
		out.writeString(trip_id);
		out.writeString(trip_name);
		out.writeString(trip_content);
		out.writeString(trip_image);
		out.writeString(trip_total_day);
		out.writeString(trip_detail_image_path);
		out.writeString(trip_detail_content);
		out.writeString(trip_detail_day);
		out.writeString(trip_detail_place_name);
		out.writeString(trip_destination_name);
		out.writeString(trip_detail_dest_name);
	}
}
