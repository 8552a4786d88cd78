/*
 * Shows a save dialog for a map bitmap passed in as encoded bytes under the "bitmap" argument.
 * Tapping save swaps the dialog to a progress state and runs SaveImageTask, which steps the shared
 * progressStatus counter to 100 in 50 ms steps. Afterwards, on the UI thread, it calls
 * ShowComplete to write the image and show the completed state. Cancel stops the task and pops the
 * back stack, and the ok and map-cancel controls pop it too. Progress reaches the bar through
 * handler because the counter advances on a background thread.
 */
package googlemaps;

import Utilities.Typefaces;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelio.tat210dayproject.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

@SuppressLint("NewApi")
public class ExportImageFragment extends Fragment {
	View view;
	Bitmap MapImage;
	RelativeLayout save_control,head_export_control, ok_control,cancel_control,cancel_control_map;
	ProgressBar save_progress;
	TextView title_1, title_save, export_text,process_text, text_save,text_deny;
	LinearLayout button_control, top_control,progress_save_control,export_control;
	ImageView export_icon;
	View line_break;
	/**
	 * Shared by the background loops and the runnables they post; it is only ever incremented, so
	 * once it reaches 100 neither loop runs again for this fragment.
	 */
	private int progressStatus = 0;
	/**
	 * Created with the fragment and bound to that thread's looper, so the progress runnables
	 * posted to it run there.
	 */
	private Handler handler = new Handler();
	SaveImageTask saveasync;
	FragmentManager fm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_ralrelio_map_export_fragment, container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A non-null arguments bundle must carry a "bitmap" byte array, since its length is
			// read directly; decodeByteArray returns null for bytes it cannot decode.
			Bitmap b = BitmapFactory.decodeByteArray(bundle.getByteArray("bitmap"), 0, bundle.getByteArray("bitmap").length);
			MapImage = b;
			Log.d("bitmapArray", "" + b);
		}
		export_control = (LinearLayout)view.findViewById(R.id.export_control);
		save_control = (RelativeLayout) view.findViewById(R.id.save_control);
		title_1 = (TextView) view.findViewById(R.id.title_1);
		title_save = (TextView) view.findViewById(R.id.title_save);
		export_text = (TextView) view.findViewById(R.id.export_text);
		top_control = (LinearLayout) view.findViewById(R.id.top_control);
		progress_save_control = (LinearLayout) view.findViewById(R.id.progress_save_control);
		export_icon = (ImageView) view.findViewById(R.id.export_icon);
		save_progress = (ProgressBar) view.findViewById(R.id.save_progress);
		button_control = (LinearLayout) view.findViewById(R.id.button_control);
		ok_control = (RelativeLayout) view.findViewById(R.id.ok_control);
		cancel_control_map = (RelativeLayout) view.findViewById(R.id.cancel_control_map);
		cancel_control = (RelativeLayout) view.findViewById(R.id.cancel_control);
		head_export_control = (RelativeLayout) view.findViewById(R.id.head_export_control);
		line_break = view.findViewById(R.id.line_break);
		text_save = (TextView)view.findViewById(R.id.text_save);
		text_deny = (TextView)view.findViewById(R.id.text_deny);
		// One task per created view; an AsyncTask instance can be executed only once, so a second
		// execute on it throws IllegalStateException.
		saveasync = new SaveImageTask();
		
		text_save.setTypeface(Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.font_sb)));
		text_deny.setTypeface(Typefaces.get(getActivity(), getActivity().getResources().getString(R.string.font_sb)));
		
		// Swallow clicks so they don't reach the views underneath
		head_export_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		top_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Paints bg_4 on hover and returns false so the event is not consumed; nothing here
		// restores the earlier background.
		save_control.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				save_control.setBackgroundColor(getActivity().getResources().getColor( R.color.bg_4));
				return false;
			}
		});
		
		save_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title_1.setVisibility(View.GONE);
				title_save.setVisibility(View.GONE);
				button_control.setVisibility(View.GONE);
				line_break.setVisibility(View.GONE);
				progress_save_control.setVisibility(View.VISIBLE);
				export_text.setText("EXPORTING");
				saveasync.execute("");
			}
		});
		
		cancel_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel(true) interrupts the worker, cutting its sleep short, and the loop then
				// sees isCancelled() and exits; onPostExecute is skipped for a cancelled task, so
				// nothing is saved.
				saveasync.cancel(true);
				fm.popBackStack();
			}
		});
		
		cancel_control_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fm.popBackStack();
			}
		});
		
		// Assigned after the listeners are attached but before any of them can fire, since clicks
		// arrive only after onCreateView returns.
		fm = getFragmentManager();
		
		ok_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fm.popBackStack();				
			}
		});
		return view;
	}

	/**
	 * Runs the same counter loop on a plain thread with no cancellation check and calls
	 * ShowComplete from that thread once the counter reaches 100.
	 */
	public void saveImageProcess() {
		new Thread(new Runnable() {
			public void run() {
				// Starting from 0 this is 100 steps of about 50 ms, roughly five seconds.
				while (progressStatus < 100) {
					progressStatus += 1;
					// Update the progress bar
					handler.post(new Runnable() {
						public void run() {
							save_progress.setProgress(progressStatus);
						}
					});
					try {
						// Sleep for 50 milliseconds.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				ShowComplete();
			}
		}).start();
	}

	/**
	 * Runs on the calling thread, which is the UI thread when reached from SaveImageTask. The
	 * fixed name "B" makes every save write the same file under the app_title folder, replacing
	 * its previous contents.
	 */
	public void ShowComplete() {
		// Save the image and show the completed state
		saveMyImage(getActivity().getResources().getString(R.string.app_title), "B");
		export_icon.setImageResource(R.drawable.dialog_complete);
		export_text.setText("Saved to Photos");
		cancel_control.setVisibility(View.GONE);
		save_progress.setVisibility(View.GONE);
		ok_control.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes the bitmap at JPEG quality 100 to Pictures/Screenshots, named app_title followed by
	 * the formatted time and ".jpg".
	 */
	public void SaveImagetoSDcard() {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Pictures/Screenshots/");
		myDir.mkdirs();

		// Current Time
		Calendar c = Calendar.getInstance();
		// The pattern puts date and time back to back, with underscores only between hour, minute
		// and second; two saves within the same second get the same name, and the earlier file is
		// deleted first.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH_mm_ss");
		String formattedDate = df.format(c.getTime());
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = getActivity().getResources().getString(R.string.app_title) + formattedDate + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			MapImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap at JPEG quality 90 to <external storage>/appName/imageName.jpg, then
	 * inserts a MediaStore row describing that file so media browsers can list it. Any exception
	 * is printed and ends the method, so the row and the toast are skipped.
	 */
	public void saveMyImage(String appName, String imageName) {
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File(path + "/" + appName);
			if (!file.exists())
				file.mkdirs();
			File filename = new File(file.getAbsolutePath() + "/" + imageName + ".jpg");
			FileOutputStream out = new FileOutputStream(filename);
			MapImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.TITLE, appName);
			image.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
			image.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
			image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			image.put(MediaStore.Images.Media.ORIENTATION, 0);
			File parent = filename.getParentFile();
			// The bucket id is the hash of the lower-cased parent path, and the bucket name is the
			// lower-cased folder name.
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
			// Read after the stream is closed, so it is the size of the bytes just written.
			image.put(MediaStore.Images.Media.SIZE, filename.length());
			image.put(MediaStore.Images.Media.DATA, filename.getAbsolutePath());

			ContentResolver cr = getActivity().getContentResolver();
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			Toast.makeText(getActivity(), "File is Saved in  " + filename, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground returns the counter, and onPostExecute, on the UI thread, calls ShowComplete
	 * when it is at least 99; a loop that runs to the end returns 100.
	 */
	private class SaveImageTask extends AsyncTask<String, Integer, Integer> {

		
		@Override
		protected void onPostExecute(Integer result) {
			if(result >= 99)
				ShowComplete();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
		}

		@Override
		protected Integer doInBackground(String... params) {

			while (progressStatus < 100 && !isCancelled()) {
				progressStatus += 1;
				// Update the progress bar
				handler.post(new Runnable() {
					public void run() {
						save_progress.setProgress(progressStatus);
					}
				});
				try {
					// Sleep for 50 milliseconds.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return progressStatus;
		}

	}
	
	public static Bitmap bitmapOverlay;
}
