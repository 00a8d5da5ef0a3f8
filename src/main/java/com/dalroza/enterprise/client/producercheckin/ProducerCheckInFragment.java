/*
 * Collects a producer's name, email, contact person and phone number, plus an optional business
 * card photo, and sends them to the server as one check-in record. Text watchers put a true or
 * false tag on each field as the user types. On submit, the tags are read in the order of
 * validationItems, and the first failing field is reported in a dialog. The card photo comes from
 * the camera or gallery after a permission check, goes through the chooser wrapper, comes back via
 * onActivityResult and onImageChosen, is rotated by its EXIF orientation and is shown on the
 * button. A record is built from the fields, the stored user name, the current time and the Base64
 * JPEG of the photo, and a success status clears the form.
 */
package com.dalroza.enterprise.client.producercheckin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.EditTextValidator;
import com.dalroza.enterprise.client.util.ImageChooserManagerWrapper;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.producercheckin.api.IProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckIn;
import com.dalroza.enterprise.server.components.producercheckin.model.ProducerCheckInResponse;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProducerCheckInFragment extends BaseFragment implements ImageChooserListener {

    /**
     * Declared as TextView but holds EditText views. The validators and the submit path only need
     * getText, setTag and setError.
     */
    private TextView producerName;
    private TextView emailId;
    private TextView contactName;
    private TextView phoneNumber;
    private ImageButton businessCard;
    private Button submit;
    /**
     * Rebuilt on every camera or gallery pick. It is null after the fragment is recreated, and
     * onActivityResult handles that case.
     */
    private ImageChooserManagerWrapper imageChooserManager;
    /** The camera's photo file, kept across a recreation of the fragment; null for the gallery. */
    private String filePath;
    /**
     * Holds the rotated bitmap last shown on the button, or null. A non-null value is what makes
     * insertProductionCheckInDetails attach a visiting card.
     */
    private Bitmap businessCardImage = null;
    /**
     * Built on the first tap and reused for every later tap on the card button.
     */
    private AlertDialog alertDialog;
    /**
     * The order of this list decides which field's error is shown when several are invalid.
     */
    private List<View> validationItems = new ArrayList<>(4);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Installs a VM policy built with no detections set, replacing the policy that was active
        // for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_production_checkin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        producerName = (EditText) view.findViewById(R.id.producerNameEditText);
        emailId = (EditText) view.findViewById(R.id.producerEmailIDEditText);
        contactName = (EditText) view.findViewById(R.id.contactPersonEditText);
        phoneNumber = (EditText) view.findViewById(R.id.phoneNumberEditText);
        businessCard = (ImageButton) view.findViewById(R.id.businessCardView);
        businessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooser();
            }
        });
        submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    insertProductionCheckInDetails();
                }
            }
        });
        // Both calls need the views found above. addValidators also needs submit, which is why it
        // is looked up before this point.
        addValidationItems();
        addValidators();
    }

    /**
     * method to add validation items of mandatory fields
     */
    private void addValidationItems() {
        validationItems.add(producerName);
        validationItems.add(emailId);
        validationItems.add(contactName);
        validationItems.add(phoneNumber);
    }

    /**
     * method to add validators to the text fields
     */
    private void addValidators() {
        producerName.addTextChangedListener(new EditTextValidator(submit, producerName) {
            @Override
            public void validate(TextView textView, Button submit) {
                // The field is valid when anything other than whitespace was entered. The Boolean
                // tag is what checkValidation reads later.
                boolean isValid = textView.getText().toString().trim().length() > 0 ? true : false;
                textView.setTag(Boolean.valueOf(isValid));
                textView.setError(isValid ? null : getString(R.string.producerNameInvalid));
            }
        });

        emailId.addTextChangedListener(new EditTextValidator(submit, emailId) {
            @Override
            public void validate(TextView textView, Button submit) {
                // Trims the text before matching, so leading or trailing spaces do not make an
                // address fail.
                boolean isValid = Patterns.EMAIL_ADDRESS.matcher(textView.getText().toString().trim()).matches();
                textView.setTag(Boolean.valueOf(isValid));
                // The format argument is the valid string when something was typed and empty when
                // the field is blank, so blank and malformed input give different messages.
                textView.setError(isValid ? null : getString(R.string.producerEmailIdInvalid, textView.getText().toString().trim().length() > 0 ? getString(R.string.valid) : ""));
            }
        });

        contactName.addTextChangedListener(new EditTextValidator(submit, contactName) {
            @Override
            public void validate(TextView textView, Button submit) {
                boolean isValid = textView.getText().toString().trim().length() > 0 ? true : false;
                textView.setTag(Boolean.valueOf(isValid));
                textView.setError(isValid ? null : getString(R.string.contactNameInvalid));
            }
        });

        phoneNumber.addTextChangedListener(new EditTextValidator(submit, phoneNumber) {
            @Override
            public void validate(TextView textView, Button submit) {
                // Counts characters, not digits, after trimming. For example, "98765 4321" has
                // length 10 and passes because the inner space is counted.
                boolean isValid = textView.getText().toString().trim().length() >= 10 ? true : false;
                textView.setTag(Boolean.valueOf(isValid));
                textView.setError(isValid ? null : getString(R.string.producerPhoneNumberInvalid, textView.getText().toString().trim().length() > 0 ? getString(R.string.valid) : ""));
            }
        });
    }

    /**
     * method to check validation
     */
    private boolean checkValidation() {
        for (View view : validationItems) {
            // A field whose tag was never set holds null, and Boolean.TRUE.equals treats null as
            // invalid.
            if (Boolean.TRUE.equals(view.getTag())) {
                continue;
            } else {
                // Stops at the first failing field, so only one message is shown per submit.
                showErrorAlert(getErrorMessageForView(view));
                return false;
            }
        }
        return true;
    }

    /**
     * method to show error alert
     */
    private void showErrorAlert(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * method to fetch the correct error message
     */
    private String getErrorMessageForView(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.producerNameEditText:
                return getString(R.string.producerNameInvalid);
            case R.id.producerEmailIDEditText:
                // Builds the same message as the email watcher, so the dialog and the field error
                // agree.
                return getString(R.string.producerEmailIdInvalid, ((TextView) view).getText().toString().trim().length() > 0 ? getString(R.string.valid) : "");
            case R.id.contactPersonEditText:
                return getString(R.string.contactNameInvalid);
            case R.id.phoneNumberEditText:
                return getString(R.string.producerPhoneNumberInvalid, ((TextView) view).getText().toString().trim().length() > 0 ? getString(R.string.valid) : "");
            default:
                // Views other than the four fields get an empty message.
                return "";
        }
    }

    /**
     * method to open the dialog to pick an image
     */
    private void openChooser() {
        // The dialog and its listener are created only once and then reused.
        if (null == alertDialog) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into R.array.photoSource. Index 0 starts the camera and
                    // any other index opens the gallery.
                    if (which == 0) {
                        //camera
                        takePhoto();
                    } else {
                        //gallery
                        pickFromGallery();
                    }
                }
            };
            // requestWindowFeature must come before the dialog is shown, which is why it follows
            // create() and not show().
            alertDialog = new AlertDialog.Builder(getActivity()).setItems(R.array.photoSource, listener).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        alertDialog.show();
    }

    /**
     * method to open the camera
     */
    private void takePhoto() {
        // The camera path asks for CAMERA and WRITE_EXTERNAL_STORAGE under request code 1. Only
        // when both are granted does it start the capture.
        checkPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1, new PermissionGrantListener() {
            @Override
            public void onPermissionGranted() {
                // 294 is the request code that onActivityResult matches for the camera. A
                // ChooserException is only printed, and the user gets no message.
                try {
                    // camera capture request
                    handlePicture(294);
                } catch (ChooserException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * method to pick up from gallery
     */
    private void pickFromGallery() {
        // The gallery path asks only for READ_EXTERNAL_STORAGE, under request code 2.
        checkPermission(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2, new PermissionGrantListener() {
            @Override
            public void onPermissionGranted() {
                // 291 is the gallery request code that onActivityResult matches.
                try {
                    // gallery pick request
                    handlePicture(291);
                } catch (ChooserException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Each call replaces the previous wrapper and its listener. The path returned by choose() is
     * kept so it survives a recreation through onSaveInstanceState.
     */
    private void handlePicture(int picturePickCode) throws ChooserException {
        imageChooserManager = new ImageChooserManagerWrapper(this, picturePickCode);
        imageChooserManager.setImageChooserListener(this);
        filePath = imageChooserManager.choose();
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // The view update is posted to the UI thread, whichever thread delivers the callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chosenImage != null) {
                    // Uses the chooser's thumbnail file, not the full image, for both display and
                    // upload.
                    String localImagePath = chosenImage.getFileThumbnail();
                    setImageToView(localImagePath);
                }
            }
        });
    }

    /**
     * method to set the picture to imageview
     */
    private void setImageToView(String localImagePath) {
        Bitmap businessCardImageBitMap = BitmapFactory.decodeFile(localImagePath);
        // A null Uri is passed, so the EXIF data is read from the thumbnail path itself.
        businessCardImageBitMap = rotateBitmapIfRequired(businessCardImageBitMap, localImagePath, null);
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        businessCardImageBitMap.compress(Bitmap.CompressFormat.JPEG, 75, bytestream);
        // The rotated bitmap is kept here. insertProductionCheckInDetails compresses it again when
        // the record is sent.
        businessCardImage = businessCardImageBitMap;
        businessCard.setImageBitmap(businessCardImage);
        // FIT_XY stretches the photo to fill the button. clearFieldData resets this to CENTER.
        businessCard.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void onImagesChosen(ChosenImages chosenImages) {
    }

    @Override
    public void onError(String reason) {
        Log.d(ProducerCheckInFragment.class.getSimpleName(), "Error occured in image chooser");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and request codes other than 294 and 291, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 294 || requestCode == 291) {
                if (null != imageChooserManager) {
                    imageChooserManager.submit(requestCode, data);
                } else {
                    // The fragment was made anew while the camera or gallery was open: a new
                    // wrapper takes the result, with the camera's file kept in the saved state.
                    imageChooserManager = new ImageChooserManagerWrapper(this, requestCode);
                    imageChooserManager.setImageChooserListener(this);
                    imageChooserManager.reinitialize(filePath);
                    imageChooserManager.submit(requestCode, data);
                }
            }
        }
    }

    /**
     * The path wins when both are given. The Uri is read only when the path is null.
     */
    private Bitmap rotateBitmapIfRequired(final Bitmap source, String localImagePath, Uri fullImagePath) {
        //Read exif data
        try {
            ExifInterface exifInterface = null;
            if (null != localImagePath) {
                exifInterface = new ExifInterface(localImagePath);
            } else {
                exifInterface = new ExifInterface(fullImagePath.getPath());
            }
            // Falls back to ORIENTATION_NORMAL when the file has no orientation tag.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d(ProducerCheckInFragment.class.getSimpleName(), "Orientation: " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    return rotateBitmap(source, 90);
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    return rotateBitmap(source, 180);
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    return rotateBitmap(source, 270);
                }
                case ExifInterface.ORIENTATION_NORMAL: {
                    // A zero turn still goes through createBitmap. Whether a new bitmap comes back
                    // decides whether the source gets recycled.
                    return rotateBitmap(source, 0);
                }
                default: {
                    // Flip, transpose and undefined orientations leave the bitmap as it was.
                    return source;
                }
            }
        } catch (IOException ie) {
            // A file that cannot be opened surfaces as an unchecked exception to setImageToView.
            throw new IllegalArgumentException("Photo not found @ " + localImagePath, ie);
        }
    }

    /**
     * The input is recycled here, unless it comes back itself (no turn), so callers must not draw
     * or reuse it. The output size is the rotated bounding box: 400x300 turned by 90 degrees gives
     * 300x400.
     */
    private Bitmap rotateBitmap(Bitmap input, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
        if (rotatedBitmap != input) input.recycle();
        return rotatedBitmap;
    }

    private void clearFieldData() {
        // setText notifies the watchers from addValidators. The setError(null) after each field
        // removes any error they raise for the now-empty text, so the order matters.
        producerName.setText("");
        producerName.setError(null);
        emailId.setText("");
        emailId.setError(null);
        contactName.setText("");
        contactName.setError(null);
        phoneNumber.setText("");
        phoneNumber.setError(null);
        // Clearing the image means the next record is sent without a visiting card unless a new
        // photo is picked.
        businessCardImage = null;
        // Puts back the camera placeholder and its centred scaling.
        businessCard.setImageDrawable(getResources().getDrawable(R.drawable.camera));
        businessCard.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void insertProductionCheckInDetails() {

        ProducerCheckIn producerCheckIn = new ProducerCheckIn();
        // Every text value is trimmed, matching the trimming the validators applied.
        producerCheckIn.setProducer(producerName.getText().toString().trim());
        producerCheckIn.setEmail(emailId.getText().toString().trim());
        producerCheckIn.setContact(contactName.getText().toString().trim());
        producerCheckIn.setPhone(phoneNumber.getText().toString().trim());
        // The login id comes from the user name held by StorageService under "USERNAME".
        producerCheckIn.setLoginId(StorageService.getInstance().getString("USERNAME"));
        // The timestamp pattern comes from a string resource and uses the device's current time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.yyyy_MM_dd_hh_mm_ss_format));
        producerCheckIn.setCheckin(simpleDateFormat.format(new Date()));
        producerCheckIn.setVisitType(getString(R.string.insert));
        if (null != businessCardImage) {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            businessCardImage.compress(Bitmap.CompressFormat.JPEG, 75, bytestream);
            // The image is encoded as JPEG at quality 75, then as Base64 with DEFAULT flags, which
            // wrap the text with line breaks.
            producerCheckIn.setVisitingCard(Base64.encodeToString(bytestream.toByteArray(), Base64.DEFAULT));
        }

        // The progress view shown here is dismissed in both the response and the error callback.
        showProgressView(getString(R.string.loadingText));
        ServiceLocator.get().need(IProducerCheckIn.class)
                .producerCheckIn(getActivity(), Utils.getHeader(getActivity()), producerCheckIn, new RPSResponse<ProducerCheckInResponse>() {
                    @Override
                    public void response(ProducerCheckInResponse checkInResponse) {
                        dismissProgressView();
                        // The status is compared with statusSuccess ignoring case. A null status
                        // goes to the failure branch.
                        if (null != checkInResponse.getStatus() && (getString(R.string.statusSuccess).toLowerCase().equals(checkInResponse.getStatus().toLowerCase()))) {
                            showAlertMessage(getString(R.string.producerSuccessfulSaveMessage), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The form is cleared only when the user taps the success
                                    // dialog's button, not as soon as the response arrives.
                                    clearFieldData();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Shows the server's message when there is one, and otherwise the
                            // common error text.
                            showAlertMessage(null != checkInResponse.getMessage() ? checkInResponse.getMessage() : getString(R.string.commonErrorMsg), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        dismissProgressView();
                        // Transport or parsing failures are shown through the one-argument alert,
                        // using the text from Utils.getErrorMessage.
                        showAlertMessage(Utils.getErrorMessage(getContext(), e));
                    }
                });
    }
}
