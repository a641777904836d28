/*
 * Feedback form with a title, body text and a few attached pictures shown in a horizontal list.
 * PictureList holds the chosen images and, for display, appends an add tile. PictureAdapter
 * renders that list and asks permissionGate before opening the image picker. Missing storage
 * access is requested with code 1, and the grant opens the picker. The picked file returns through
 * onActivityResult, is appended, and the adapter is refreshed. Submit copies title, content and
 * pictures into the submitter's feedback object, sends it and closes the activity; a blank title
 * shows an alert instead.
 */
package com.transsion.filemanagerx.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppAlertDialog;
import unnamed.AppLogger;
import unnamed.DialogStyler;
import unnamed.FeedbackSubmitter;
import unnamed.ImagePicker;
import unnamed.PermissionHelper;

public class FeedbackFragment extends Fragment {
    private static final String TAG = "FeedbackFragment";

    private OnFragmentInteractionListener interactionListener;

    private PictureAdapter pictureAdapter;

    private PictureList pictureList;

    private EditText titleEdit;

    private EditText contentEdit;

    private View rootView;

    private FeedbackSubmitter feedbackSubmitter;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_fragment, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.rv_image);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);

        feedbackSubmitter = new FeedbackSubmitter(getActivity());

        Button sendButton = rootView.findViewById(R.id.btn_feedbackSubmit);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is trimmed, so whitespace-only input counts as empty. Content is
                // passed untrimmed and may be empty.
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    showMissingTitleDialog();
                } else {
                    feedbackSubmitter.feedback.setTitle(title);
                    feedbackSubmitter.feedback.setContent(content);
                    // Passes the live pictures list, not a copy.
                    feedbackSubmitter.feedback.setPictures(pictureList.getPictures());
                    feedbackSubmitter.submit();
                    // getActivity() returns null once the fragment is detached, so finish is
                    // guarded.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });

        // title
        titleEdit = rootView.findViewById(R.id.et_title);
        // content
        contentEdit = rootView.findViewById(R.id.et_content);
        // photos
        pictureList = new PictureList();
        AppLogger.debug(TAG, "" + pictureList.getDisplayPictures().size(), new Object[0]);

        // The adapter reads pictureList on every bind and count, so it sees later changes once
        // notified.
        pictureAdapter = new PictureAdapter(getActivity(), pictureList, permissionGate);
        listView.setAdapter(pictureAdapter);
    }

    private void showMissingTitleDialog() {
        AlertDialog dialog = new AppAlertDialog.Builder(getContext())
                .setTitle(getText(R.string.title_feedback))
                .setMessage(getText(R.string.feedback_empty_title_alert))
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // Shows the alert only while the host exists and is not finishing. DialogStyler is applied
        // after show, once the dialog is on screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
            DialogStyler.style(dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code that yields a file is added. The
        // file is looked up twice with the same arguments.
        if ((requestCode == ImagePicker.REQUEST_CODE) && (resultCode == Activity.RESULT_OK) && (ImagePicker.getPickedFile(getContext(), data) != null)) {
            // false marks a real photo, which the adapter shows with a delete button.
            pictureList.addPicture(new PictureAdapter.PictureItem(ImagePicker.getPickedFile(getContext(), data), false));
            pictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the marker interface; any other host fails at attach with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        // Drops the chosen pictures when the fragment leaves its host.
        pictureList.clearAll();
    }

    public interface OnFragmentInteractionListener {
    }

    /**
     * Both read and write storage must be granted; if either is missing, this returns false.
     */
    protected boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Request code 1 is the value that onGranted below matches to open the picker.
     */
    public void requestStoragePermission() {
        PermissionHelper.requestPermissions(getActivity(), new String[]
                        {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                null,
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When request 1 is granted the picker opens directly, so the user need not tap the add
        // tile again.
        PermissionHelper.Callback permissionCb = new PermissionHelper.Callback() {
            @Override
            public void onGranted(int requestCode) {
                if (requestCode == 1 && getActivity() != null) {
                    ImagePicker.pickImage(getActivity());
                }
            }
        };
        PermissionHelper.handleResult(getActivity(), requestCode, permissions, grantResults, permissionCb, false);
    }

    public interface PermissionCheck {
        boolean checkPermission();
    }

    /**
     * Given to the adapter. It returns true when access exists; otherwise it starts the request
     * and returns false, so the tap does not open the picker yet.
     */
    private PermissionCheck permissionGate = new PermissionCheck() {
        @Override
        public boolean checkPermission() {
            if (!hasStoragePermission()) {
                requestStoragePermission();
                return false;
            }
            return true;
        }
    };

    public static class PictureList {

        private List<PictureAdapter.PictureItem> pictures = new ArrayList<>();

        private List<PictureAdapter.PictureItem> displayList;

        public void addPicture(PictureAdapter.PictureItem picture) {
            // Adds only while fewer than five pictures are held, so a sixth pick is dropped
            // without notice.
            if (pictures.size() <= 4) {
                pictures.add(picture);
            }
        }

        /**
         * After removing, pictures is replaced by a fresh copy, so a list obtained earlier from
         * getPictures no longer follows later changes. An out-of-range position throws
         * IndexOutOfBoundsException.
         */
        public void removePicture(int position) {
            pictures.remove(position);
            List<PictureAdapter.PictureItem> temp = new ArrayList<>();
            temp.addAll(pictures);
            pictures = temp;
        }

        public List<PictureAdapter.PictureItem> getPictures() {
            return pictures;
        }

        /**
         * Builds a new list on every call: the pictures, followed by the add tile when fewer than
         * four are held. Two pictures give three items with the tile last; four pictures give four
         * items and no tile.
         */
        public List<PictureAdapter.PictureItem> getDisplayPictures() {
            displayList = new ArrayList<>();
            displayList.clear();
            displayList.addAll(pictures);
            if (displayList.size() < 4) {
                displayList.add(new PictureAdapter.PictureItem(R.drawable.feedback_add_default, true));
            }
            return displayList;
        }

        /**
         * Also clears displayList, which getDisplayPictures sets.
         */
        public void clearAll() {
            pictures.clear();
            displayList.clear();
        }
    }
}
