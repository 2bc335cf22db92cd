/*
 * Launches the camera, the image pickers and crop apps, then turns each result into a local JPEG
 * in the external-storage PhotoCache folder. A picked image is copied there under a new Guid name
 * before it is processed. rotateImage scales each image down toward the screen size (at most
 * 720x1280), turns it upright by its EXIF orientation and rewrites it in place. Callers start an
 * activity with one of the request codes, then in onActivityResult pass the result to the matching
 * handler: onPhotoTaken, onImagePicked or onCropImageReturned.
 */
package android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.log.Logger;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PhotoUtility {
	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell which flow returned.
	 * They must not clash with any other codes the caller uses.
	 */
	public final static int CHOOSE_TAKE_PHOTO_REQUEST_CODE = 1000;
	public final static int CHOOSE_IMAGE_REQUEST_CODE = 1001;
	public final static int CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE = 1002;
	public final static int CHOOSE_IMAGE_REQUEST_CODE_NEW = 1003;
	public final static int UP_LOAD_IMAGE=1004;
	
	
	/**
	 * Each file this class writes goes in this folder, which is created on first use.
	 */
	public static File getPhotoUtilityCacheFolder() {
		File folder = new File(StorageUtility.combinePath(Environment
				.getExternalStorageDirectory().getAbsolutePath(), "PhotoCache"));

		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder;
	}

	/**
	 * The camera app is asked to write the photo to a fresh Guid-named file in the cache, and that
	 * file's Uri is returned. The caller must keep the Uri and pass it to onPhotoTaken, because
	 * the photo can be found no other way when CHOOSE_TAKE_PHOTO_REQUEST_CODE comes back.
	 */
	public static Uri takePhoto(Fragment fragment) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg");
		Uri uri = Uri.fromFile(imageFile);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				uri);

		try {
			takePictureIntent.putExtra("return-data", true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		fragment.startActivityForResult(takePictureIntent,
				CHOOSE_TAKE_PHOTO_REQUEST_CODE);
		return uri;
	}

	/**
	 * Unlike the Fragment overload, a device with no camera activity is caught and logged here.
	 * The Uri is still returned, though no file will be written to it.
	 */
	public static Uri takePhoto(Activity activity) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = new File(getPhotoUtilityCacheFolder(), Guid.newGuid() + ".jpg");
		Uri uri = Uri.fromFile(imageFile);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				uri);

		try {
			takePictureIntent.putExtra("return-data", true);
			activity.startActivityForResult(takePictureIntent,
					CHOOSE_TAKE_PHOTO_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Logger.error("PhotoUtility",
					"Failed to start system take photo intent.", e);
		}

		return uri;
	}

	


	/**
	 * Starts the select-photos screen by its action name and passes the number of photos that may
	 * be chosen. The result arrives under CHOOSE_IMAGE_REQUEST_CODE_NEW, not
	 * CHOOSE_IMAGE_REQUEST_CODE.
	 */
	public static void pickImage(Activity activity, int SelectCount) {
		Intent i = new Intent();  	
		i.putExtra("selectCount", SelectCount);
        i.setAction("blueoffice.momentgarden.ui.selectphotos");  
        activity.startActivityForResult(i, CHOOSE_IMAGE_REQUEST_CODE_NEW);
	}

	public static void pickImage(Activity activity,  String title) {
		Intent i = new Intent();  	
        i.setAction("blueoffice.momentgarden.ui.selectphotos");  
		activity.startActivityForResult(i, CHOOSE_IMAGE_REQUEST_CODE_NEW);
	}
	/**
	 * The style is sent as its int code, because the intent extra carries a plain int.
	 */
	public static void pickImage(Activity activity, String title, ActionBarStyle actionBarStyle) {
		Intent i = new Intent();  	
        i.setAction("blueoffice.momentgarden.ui.selectphotos");  
        i.putExtra("actionbarStyle", ActionBarStyle.toInt(actionBarStyle));
		activity.startActivityForResult(i, CHOOSE_IMAGE_REQUEST_CODE_NEW);
	}
	
	/**
	 * Opens the system ACTION_GET_CONTENT picker for any image type through a chooser titled with
	 * title. The result comes back under CHOOSE_IMAGE_REQUEST_CODE and is resolved by
	 * onImagePicked.
	 */
	public static void pickImage1(Fragment fragment, String title) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		fragment.startActivityForResult(
				Intent.createChooser(intent, title),
				CHOOSE_IMAGE_REQUEST_CODE);
	}
	
	public static void pickImage1(Activity activity, String title) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(
				Intent.createChooser(intent, title),
				CHOOSE_IMAGE_REQUEST_CODE);
	}

	/**
	 * Finds the activities that handle the camera crop action and asks one to crop uri to a
	 * 200x200 square, returning the bitmap in its extras for onCropImageReturned. With no handler
	 * it only shows a toast, and with one handler it launches it directly. With several it shows a
	 * dialog listing each app's label and icon, using the caller's row layout and view ids.
	 */
	public static void cropImage(final Activity activity, final Uri uri,
			String dialogTitle, String noActionErrorMessage, int row,
			int iconResourceId, int titleResourceId) {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		List<ResolveInfo> list = activity.getPackageManager()
				.queryIntentActivities(intent, 0);

		int size = list.size();
		if (size == 0) {
			Toast.makeText(activity, noActionErrorMessage, Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			intent.setData(uri);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);

			if (size == 1) {
				// The configured intent is copied and pinned to the only handler, so no system
				// chooser appears.
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				i.setComponent(new ComponentName(
						res.activityInfo.packageName, res.activityInfo.name));

				activity.startActivityForResult(i,
						CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
			} else {
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();

					co.title = activity
							.getPackageManager()
							.getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = activity
							.getPackageManager()
							.getApplicationIcon(res.activityInfo.applicationInfo);
					// Each option holds its own intent pinned to one app, so the click handler
					// needs only the list position.
					co.appIntent = new Intent(intent);

					co.appIntent.setComponent(new ComponentName(
							res.activityInfo.packageName, res.activityInfo.name));

					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(
						activity.getApplicationContext(), cropOptions, row,
						iconResourceId, titleResourceId);

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(dialogTitle);
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int item) {
								activity.startActivityForResult(
										cropOptions.get(item).appIntent,
										CHOOSE_CROP_FROM_CAMERA_REQUEST_CODE);
							}
						});

				// Cancelling the dialog asks the ContentResolver to delete the image at uri.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (uri != null) {
							activity.getContentResolver().delete(uri, null,
									null);
						}
					}
				});

				builder.create().show();
			}
		}
	}

	/**
	 * Takes the cropped bitmap from the "data" extra, scales it to fit dp2px(70), and returns it
	 * as JPEG bytes at quality 80. Returns null when the intent has no extras.
	 */
	public static byte[] onCropImageReturned(Intent returnedIntent) {
		Bundle extras = returnedIntent.getExtras();
		if (extras != null) {
			// get the cropped bitmap
			Bitmap photo = extras.getParcelable("data");
			int width = photo.getWidth();
			int height = photo.getHeight();
			int maxSize = DensityUtils.dp2px(70.0f);
			// Both sides are divided by the width ratio, which keeps the aspect. For example, with
			// maxSize 140 a 280x200 bitmap gives ratio 2.0 and becomes 140x100.
			if (maxSize < photo.getWidth() || maxSize < photo.getHeight()) {
				float ratio = (float) width / maxSize;
				width = (int) (width / ratio);
				height = (int) (height / ratio);
			}

			photo = Bitmap.createScaledBitmap(photo, width, height, true);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 80, os);
			byte[] b = os.toByteArray();
			return b;
		}

		return null;
	}

	/**
	 * Resolves a picked image to a processed JPEG path in the cache by trying three sources in
	 * turn and returning the first one that checkFilePath accepts. The first source is the uri's
	 * DATA column, the second (on API 19 and above) is the MediaStore row named by the document
	 * id, and the third is a byte copy of the uri's stream. fileUri is used in preference to the
	 * intent's data. Returns null when all three fail.
	 */
	public static String onImagePicked(Uri fileUri, Intent returnedIntet,
			Activity activity) {
		String file = null;

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity
				.getContentResolver()
				.query(fileUri != null ? (fileUri) : (returnedIntet.getData()), projection, null,
						null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndex(projection[0]);
			file = cursor.getString(columnIndex);
			cursor.close();
		}

		// An empty string from checkFilePath means the copy could not be decoded, so the next
		// source is tried.
		String checkResult = checkFilePath(file, activity);
		if (!TextUtils.isEmpty(checkResult)) {
			return checkResult;
		}

		if (Build.VERSION.SDK_INT >= 19) {
			String wholeID;
			try {
				// A media document id looks like image:123, and the part after the colon is the
				// MediaStore _ID. A uri that is not a document makes getDocumentId throw, which is
				// logged and falls through to the stream copy.
				wholeID = DocumentsContract.getDocumentId((fileUri != null ? (fileUri)
						: (returnedIntet.getData())));
				String[] ids = wholeID.split(":");
				if ("image".equalsIgnoreCase(ids[0])) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor imgCursor = activity
							.getContentResolver()
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									filePathColumn,
									MediaStore.Images.Media._ID + "=?",
									new String[] { ids[1] }, null);
					int columnIndex = imgCursor
							.getColumnIndex(filePathColumn[0]);
					if (imgCursor.moveToFirst()) {
						file = imgCursor.getString(columnIndex);
					}
					imgCursor.close();
				}
			} catch (Exception exception) {
				Logger.error("PhotoUtility", exception.getMessage());
			}
		}

		checkResult = checkFilePath(file, activity);
		if (!TextUtils.isEmpty(checkResult)) {
			return checkResult;
		}

		try {
			// This copies the bytes themselves, which covers providers that expose no file path.
			Uri uri = (fileUri != null ? (fileUri) : (returnedIntet.getData()));
			InputStream is = null;
			// Content uris are read through the ContentResolver. Any other uri is opened as a URL
			// stream.
			if ("content".equals(uri.getScheme())) {
				is = activity.getContentResolver().openInputStream(uri);
			} else {
				is = new URL(uri.toString()).openStream();
			}

			if (is != null) {
				// The stream is saved under a new Guid name, and checkFilePath below copies that
				// file again before rotating it.
				file = new File(getPhotoUtilityCacheFolder(),
						Guid.newGuid() + ".jpg").getAbsolutePath();
				StorageUtility.saveFile(file, is);
				is.close();
			}
		} catch (FileNotFoundException fileNotFoundException) {
			Logger.error("PhotoUtility", fileNotFoundException.getMessage());
		} catch (IOException ioException) {
			Logger.error("PhotoUtility", ioException.getMessage());
		}

		checkResult = checkFilePath(file, activity);
		if (!TextUtils.isEmpty(checkResult)) {
			return checkResult;
		}

		return null;
	}

	/**
	 * Copies an existing file to a new Guid-named file in the cache and runs rotateImage on the
	 * copy, so the source file is never rewritten. Returns null for an empty or missing path.
	 */
	public static String checkFilePath(String sourceFile, Activity activity) {
		if (!TextUtils.isEmpty(sourceFile) && new File(sourceFile).exists()) {
			File targetFile = new File(getPhotoUtilityCacheFolder(),
					Guid.newGuid() + ".jpg");

			try {
				StorageUtility.copyFile(new File(sourceFile), targetFile);
			} catch (IOException e) {
				Logger.error("PhotoUtility", "Failed to copy file.", e);
			}

			return rotateImage(activity, targetFile.getAbsolutePath());
		}

		return null;
	}

	/**
	 * Rewrites file in place as a JPEG at quality 90, scaled and turned upright, and returns the
	 * same path. Returns an empty string when the image cannot be decoded, which callers treat as
	 * a failure. EXIF is read first because the file is overwritten at the end.
	 */
	public static String rotateImage(Activity activity, String file) {

		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(file);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
		            rotate = 90;
		    }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
		            rotate = 180;
		    }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270) {
		            rotate = 270;
		    }
		} catch(IOException e) {
			Logger.error("MessageListActivity", "Failed to get image file exif interface.");
		}
		
		// Decoding is bounded by the full screen size, and the tighter 720x1280 cap is applied
		// below.
		Bitmap newBitmap = ImageUtility.getImageWithFilePathAndSize(file, DensityUtils.getScreenWidth(activity), DensityUtils.getScreenHeight(activity));
		if(newBitmap == null)
			return "";
		
		int width = newBitmap.getWidth();
		int height = newBitmap.getHeight();
		
		int maxWidth = DensityUtils.getScreenWidth(activity);
		if(maxWidth > 720)
			maxWidth = 720;
		
		int maxHeight = DensityUtils.getScreenHeight(activity);
		if(maxHeight > 1280)
			maxHeight = 1280;
		
		// The bitmap shrinks only when both sides exceed the cap, and the aspect is kept by using
		// the width ratio. For example, 1440x2560 with caps of 720x1280 gives ratio 0.5 and
		// becomes 720x1280.
		if(maxWidth < width && maxHeight < height) {
			double zoomRatio = maxWidth * 1.0 / width;
			width *= zoomRatio;
			height *= zoomRatio;
		}
		
		// Each replaced bitmap is recycled at once, so its pixel memory is freed before the next
		// large allocation.
		if(newBitmap.getWidth() != width || newBitmap.getHeight() != height) {
			Bitmap tmp = Bitmap.createScaledBitmap(newBitmap, width, height, true);
			newBitmap.recycle();
			newBitmap = null;
			System.gc();

			newBitmap = tmp;
		}
		
		if(newBitmap == null)
			return file;
		
		if(rotate != 0) {
			Matrix matrix = new Matrix();	
			matrix.postRotate(rotate);
			// The whole scaled bitmap is rotated. For 90 or 270 degrees the result's width and
			// height are swapped.
			Bitmap tmp = Bitmap.createBitmap(newBitmap,0,0, width, height, matrix, true);
			newBitmap.recycle();
			newBitmap = null;
			System.gc();
			
			newBitmap = tmp;
		}
		
		if(newBitmap == null)
			return file;
		
		// A failed write is only logged, and the path is still returned.
		try {
		    FileOutputStream out = new FileOutputStream(file);
		    newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		    out.close();
		    newBitmap.recycle();
		    newBitmap = null;
			System.gc();
		} catch(Exception ex) {
			Logger.error("PhotoUtility", ex.getMessage());
		}
		
		return file;
	}

	/**
	 * The path is taken from the Uri's path, so this works only for file Uris such as the ones
	 * takePhoto builds. The photo is rotated in place, not copied.
	 */
	public static String onPhotoTaken(Activity activity, Uri imageUri) {
		if (imageUri == null) {
			return null;
		}

		File imageFile = new File(imageUri.getPath());

		return rotateImage(activity, imageFile.getAbsolutePath());
	}

	public static class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	/**
	 * Fills each dialog row, built from the caller's layout, with an option's icon and label,
	 * using the ImageView and TextView ids the caller supplied.
	 */
	public static class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> options;
		private LayoutInflater inflater;
		private int layoutResourceId;
		private int imageViewResourceId;
		private int textViewResourceId;

		public CropOptionAdapter(Context context,
				ArrayList<CropOption> options, int layoutResourceId,
				int imageViewResouceId, int textViewResourceId) {
			super(context, layoutResourceId, options);
			this.layoutResourceId = layoutResourceId;
			this.imageViewResourceId = imageViewResouceId;
			this.textViewResourceId = textViewResourceId;
			this.options = options;

			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				convertView = inflater.inflate(layoutResourceId, null);
			}

			CropOption item = options.get(position);
			if (item != null) {
				((ImageView) convertView.findViewById(imageViewResourceId))
						.setImageDrawable(item.icon);
				((TextView) convertView.findViewById(textViewResourceId))
						.setText(item.title);

				return convertView;
			}

			return null;
		}
	}
}
