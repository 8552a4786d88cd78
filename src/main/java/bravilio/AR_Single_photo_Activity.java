/*
 * Shows one augmented reality content item: it requests the item's feed by logo id and app id,
 * then fills a photo screen with its name, title, text and first photo. onCreate starts the
 * request behind a progress dialog. onHttpLoaderSuccess parses the result on the UI thread into
 * fields, then binds views in oncreateUI and fills them in oncreateContent, in that order. JPEG
 * and PNG photos are scaled to screen width after loading, and GIFs go through Ion. A failed
 * request or a bad response closes the screen with a toast.
 */
package bravilio;

import Utilities.Typefaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdavel.httploader.HttpLoader;
import com.obdavel.httploader.HttpLoaderObject;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralrelio.tat210dayproject.BaseTATActivity;
import com.ralrelio.tat210dayproject.R;

import configuration.Settings;
import configuration.UrlCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is its own HttpLoader callback, so the feed answer comes back to the two methods at the end.
 */
public class AR_Single_photo_Activity extends BaseTATActivity implements
        HttpLoader.HttpLoaderInterface {
    /**
     * Filled from the intent extras in onCreate or from the feed result; oncreateContent reads
     * name_ar, title_ar and content_ar.
     */
    String logo_id, name_ar, type_ar, logo_ar, link_resource_ar, title_ar,
            content_ar, url_bravilio, photo_type, app_id, name_dest;

    /**
     * Photo paths in feed order; only the first is displayed. Entries are appended and not
     * cleared, so a second response would add its photos after the first one's.
     */
    ArrayList<String> pic_ar = new ArrayList<String>();
    ImageView left_menu, trip_detail_image;
    TextView text_header, text_sub_header,
            text_video_header, text_video_detail;

    RelativeLayout left_menu_control,
            single_photo_control;
    ProgressDialog progressDialog;

    /**
     * The handle of each started request is pushed here.
     */
    protected List<HttpLoaderObject> listHttpLoader = new Stack<HttpLoaderObject>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_ralrelio_bravilio_single_photo);
        // Without extras the three ids stay null; startloadfeed is called either way.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            logo_id = extras.getString("logo_id");
            photo_type = extras.getString("photo_type");
            app_id = extras.getString("app_id");
        }


        progressDialog = new ProgressDialog(AR_Single_photo_Activity.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_dialog));
        progressDialog.setTitle(getResources().getString(R.string.title_dialog));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // The dialog stays up until a feed callback dismisses it or the user cancels it.
        startloadfeed(logo_id);


    }

    /**
     * Binds the views that oncreateContent uses; it must run first, or those fields are still
     * null.
     */
    @Override
    protected void oncreateUI() {
        left_menu = (ImageView) findViewById(R.id.left_menu);
        text_header = (TextView) findViewById(R.id.text_header);
        text_sub_header = (TextView) findViewById(R.id.text_sub_header);
        left_menu_control = (RelativeLayout) findViewById(R.id.left_menu_control);
        text_video_header = (TextView) findViewById(R.id.text_video_header);
        text_video_detail = (TextView) findViewById(R.id.text_video_detail);
        trip_detail_image = (ImageView) findViewById(R.id.trip_detail_image);
        single_photo_control = (RelativeLayout) findViewById(R.id.single_photo_control);

    }


    /**
     * Requires name_ar to be set and pic_ar to be non-empty. Otherwise toUpperCase or get(0)
     * throws, and onHttpLoaderSuccess logs the exception and closes the screen with a message.
     */
    @Override
    protected void oncreateContent() {
        left_menu.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_close));
        text_header.setText("About " + name_ar);
        text_header.setTypeface(Typefaces.get(this,
                getResources().getString(R.string.font_sb)));
        text_sub_header.setVisibility(View.VISIBLE);
        text_sub_header.setText(name_ar.toUpperCase());

        text_video_header.setText(title_ar);
        text_video_detail.setText(content_ar);
        // The type is taken from after the last dot of the path: "a.jpg" gives "jpg" and "a.jpeg"
        // gives "jpeg". Any other type matches neither branch, so the image stays empty.
        String substr = pic_ar.get(0).substring(pic_ar.get(0).lastIndexOf('.') + 1);
        Log.d("substr", substr);


        left_menu_control.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (substr.equalsIgnoreCase("jpg") || substr.equalsIgnoreCase("jpeg") || substr.equalsIgnoreCase("png")) {

            imageloader.displayImage(pic_ar.get(0), trip_detail_image,
                    DisplayImageSet(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            // scaleImage runs only once the load has finished, so the view already
                            // holds the loaded image.
                            scaleImage(trip_detail_image, Settings.SCREEN_WIDTH,
                                    AR_Single_photo_Activity.this);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {


                        }
                    });

        } else if (substr.equalsIgnoreCase("gif")
                || substr.equalsIgnoreCase("GIF")) {

            // GIFs in any letter case load through Ion, resized to a square of screen width on
            // each side, and are not passed to scaleImage.
            Ion.with(trip_detail_image)
                    .resize(Settings.SCREEN_WIDTH, Settings.SCREEN_WIDTH)
                    .load(pic_ar.get(0));
        }



        // The close icon and its surrounding control both finish the screen.
        left_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });


        // The photo block is revealed only after all its content is set.
        single_photo_control.setVisibility(View.VISIBLE);

    }

    /**
     * Scales the view's bitmap by the smaller of the two ratios so it fits a square of
     * boundBoxInDp on each side, then sets the view height to the scaled height. Example: a 540 by
     * 270 bitmap with bound 1080 gives xScale 2 and yScale 4, so scale 2 yields 1080 by 540 and
     * the view becomes 540 tall. The bound is compared directly with bitmap pixels; no dp
     * conversion happens here.
     */
    public void scaleImage(ImageView view, int boundBoxInDp, Context _context) {
        // Get the ImageView and its bitmap
        Drawable drawing = view.getDrawable();
        // The cast needs the view's drawable to be a BitmapDrawable, else it throws a
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

        // Get current dimensions

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your.
        // bounding box AND either x/y axis touches it.
        float xScale = ((float) boundBoxInDp) / width;
        float yScale = ((float) boundBoxInDp) / height;
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the
        // ImageView

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);
        // The scaled size is read back from the new bitmap, since createBitmap rounds it.
        width = scaledBitmap.getWidth();


        height = scaledBitmap.getHeight();
        // Apply the scaled bitmap

        view.setImageDrawable(result);

        // Now change ImageView's height to match the scaled image

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The cast requires the ImageView's parent to be a RelativeLayout. FIT_XY then stretches
        // the image over the view, whose width the layout keeps.
        params.height = height;
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        view.setLayoutParams(params);

    }

    /**
     * Converts dp to pixels by the screen density, rounded to the nearest pixel: 25 dp at density
     * 1.5 gives 37.5, rounded to 38.
     */
    public int dpToPx(int dp, Context _context) {
        float density = _context.getResources().getDisplayMetrics().density;
        Log.d("dpToPx", Math.round((float) dp * density) + "");
        return Math.round((float) dp * density);
    }

    public HttpLoader getHTTPLoader() {
        return Settings.HTTPLoader;
    }

    /**
     * Requests the content feed for one logo under the app id from onCreate; the tag flags it as a
     * detail load for onHttpLoaderSuccess.
     */
    public void startloadfeed(String logo) {

        String url = UrlCreator.getARContent(app_id, logo);


        Bundle mBundle = new Bundle();
        mBundle.putBoolean("LOAD_FEED_Detail", true);

        HttpLoaderObject temp = getHTTPLoader().startHttpConnect(url,
                mBundle, HttpLoader.PRIORITY.HIGH, this, false, null, false);

        listHttpLoader.add(temp);
        Log.w("url", url);
    }

    /**
     * The whole response is handled on the UI thread, since it ends by binding and filling views.
     */
    @Override
    public void onHttpLoaderSuccess(final HttpLoaderObject httpObject,
                                    final String data) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    Log.d("jsonObject", "" + jsonObject);

                    // Both keys are required; a missing one throws and the screen closes through
                    // onHttpLoaderFail.
                    String errorCode = jsonObject.getString("error_code");
                    String errorMsg = jsonObject.getString("error_msg");

                    if (errorCode.equals("0")) {

                        Log.d("tagHTTP", "" + httpObject.tag);


                        if (httpObject.tag
                                .getBoolean("LOAD_FEED_Detail")) {

                            // name, title, content, url, type and logo are required in result;
                            // photo and resource are optional.
                            JSONObject result = jsonObject.getJSONObject("result");
                            name_ar = result.getString("name");
                            title_ar = result.getString("title");
                            content_ar = result.getString("content");
                            url_bravilio = result.getString("url");
                            type_ar = result.getString("type");
                            logo_ar = result.getString("logo");

                            if (result.has("photo")) {
                                JSONArray photo = result.getJSONArray("photo");
                                for (int i = 0; i < photo.length(); i++) {
                                    JSONObject result_photo = photo.getJSONObject(i);
                                    pic_ar.add(result_photo.getString("pic_file_path"));
                                }
                            }

                            if (result.has("resource")) {
                                link_resource_ar = result.getString("resource");
                            }
                            // The code is already on the UI thread here, so runOnUiThread runs the
                            // dismissal at once.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    progressDialog.dismiss();
                                }
                            });
                            // oncreateUI must run before oncreateContent, which uses the views it
                            // binds.
                            oncreateUI();
                            oncreateContent();
                        }
                    } else {
                        // A non-zero code closes the screen with the server's error_msg as the
                        // toast text.
                        progressDialog.dismiss();
                        Toast.makeText(AR_Single_photo_Activity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (Exception e) {
                    // The failure handler queues the toast and finish, then the exception message
                    // is logged.
                    onHttpLoaderFail(httpObject, e);
                    Log.e("AR_SINGLE_PHOTO_EXCEPTION", e.getMessage());
                }


            }
        });


    }

    /**
     * Called by the loader on a failed request and from the catch above; every failure closes the
     * screen with one generic message.
     */
    @Override
    public void onHttpLoaderFail(HttpLoaderObject httpObject, Exception ex) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(AR_Single_photo_Activity.this, "Content error occured", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
