package cn.com.nordevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ImageItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds pictures from the camera or the gallery. A photo comes back to the caller's
 * onActivityResult(requestCode) with its file at getImagePath(); gallery picks are copied to files,
 * left in MyApplication.mDataList, and announced by posting the caller's Event.
 */
public class ImagePickUtils {

    /**
     * Static and overwritten by each camera pick, so only the latest photo's path is kept.
     */
    private static String imagePath;

    public static String getImagePath() {
        return imagePath;
    }

    /**
     * position, selected and the last flag are what the callers pass (both pass true); the dialog is
     * the same for every position.
     */
    public static void promptSelectImgDialog(final Event event, int position, final Activity act, List<ImageItem> selected,
                                             final int requestCode, final int maxCount, boolean flag) {
        // Item 0 opens the camera, item 1 the gallery.
        new AlertDialog.Builder(act).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The file is not created here; the camera app writes it. The timestamp gives
                    // each photo its own name.
                    File file = new File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            System.currentTimeMillis() + ".jpg");
                    imagePath = file.getPath();
                    // The camera app writes to a file:// Uri, which the default VM policy forbids.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    act.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), requestCode);
                } else {
                    Bundle args = new Bundle();
                    // The fragment reads event and max back from its arguments, which survive
                    // recreation.
                    args.putSerializable("event", event);
                    args.putInt("max", maxCount);
                    // commitNow runs the fragment's onCreate at once, which opens the gallery.
                    // AllowingStateLoss keeps the commit from throwing if state was already saved.
                    PickFragment fragment = new PickFragment();
                    fragment.setArguments(args);
                    ((FragmentActivity) act).getSupportFragmentManager().beginTransaction()
                            .add(fragment, "image_pick").commitNowAllowingStateLoss();
                }
            }
        }).show();
    }

    /**
     * Opens the gallery and receives its answer itself, since the callers' onActivityResult only
     * handles the camera. The event is posted once the screen is resumed, when it is registered.
     */
    public static class PickFragment extends Fragment {

        private boolean returned;
        private boolean picked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation. A recreated fragment must not open a second gallery; the
            // answer still reaches it.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uris = new ArrayList<>();
                // Several picks arrive as ClipData, a single pick in getData().
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                List<ImageItem> items = new ArrayList<>();
                // At most max picks are copied and the rest are dropped. An unreadable pick is
                // skipped but still uses up one of the max places.
                for (int i = 0; i < uris.size() && i < getArguments().getInt("max"); i++) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = copy(uris.get(i), i);
                    if (item.sourcePath != null) {
                        items.add(item);
                    }
                }
                // Replaces the list rather than adding to it. A cancelled pick leaves it
                // untouched.
                MyApplication.mDataList = items;
                picked = true;
            }
            // The result can arrive before the fragment is resumed. In that case it waits here for
            // onResume to deliver it.
            returned = true;
            if (isResumed()) {
                deliver();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (returned) {
                deliver();
            }
        }

        private void deliver() {
            // Cleared first so a later onResume does not deliver a second time.
            returned = false;
            if (picked) {
                EventBus.getDefault().post(getArguments().getSerializable("event"));
            }
            // The fragment removes itself whether or not anything was picked.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

        /** Copies a picked image into the app's pictures folder; null if it cannot be read. */
        private String copy(Uri uri, int index) {
            File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + "_" + index + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return file.getPath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
