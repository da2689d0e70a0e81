/*
 * Shows the signed-in user's profile and lets the user edit the display name and status message in
 * place, replace or reset the profile photo, and sign out. onCreate clears the views and calls
 * loadProfile for all six fields. loadProfile posts to the server, parses the reply into a USER,
 * stores it through fc.getPref() and calls setUi, which fills the views and attaches the text
 * watchers and edit buttons. Edits go through prepareParamAndRequestProfile to requestProfile.
 * Photos go from the cropper through onActivityResult to uploadBitmap, which reloads photoUrl
 * afterwards. The user stored in fc.getPref() is the shared state that every step reads.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener only for the back and logout buttons; the photo button, edit buttons
 * and text fields get their own listeners in setUi.
 */
public class MyPage extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate, so getFc returns null if it is called before the activity is created.
     */
    private Fc fc;

    private ScrollView scrollView;
    private ImageView profilePhoto;

    private EditText displayName;
    private EditText statusMessage;

    private TextView userPoint;
    private TextView postingCount;
    private TextView replyCount;

    private ImageView displayNameEdit;
    private ImageView statusMessageEdit;

    private ProgressBar displayNameLoading;
    private ProgressBar statusMessageLoading;

    private FloatingActionButton changeProfileImage;

    private TextView logoutBtn;

    private TextView guideDisplayName;
    private TextView guideStatusMessage;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * The display name length must fall in this inclusive range, measured on the trimmed text; the
     * status message has only the upper bound of 30.
     */
    private final int MIN_DISPLAY_NAME = 2;
    private final int MAX_DISPLAY_NAME = 12;
    private final int MAX_STATUS_MESSAGE = 30;

    /**
     * onActivityResult compares against this code for a plain gallery result, apart from the
     * cropper's own request code.
     */
    private int RC_OPEN_GALLERY = 3000;

    public Fc getFc() {
        return fc;
    }

    /**
     * These keys serve both as request parameter names for the profile update and as the keys read
     * back from the server's "message" object.
     */
    private static final String DISPLAY_NAME = "displayName";
    private static final String STATUS_MESSAGE = "statusMessage";
    private static final String PHOTO_URL = "photoUrl";
    private static final String USER_POINT = "userPoint";
    private static final String POSTING_COUNT = "postingCount";
    private static final String REPLY_COUNT = "replyCount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage);

        // fc supplies the preferences, parser, request queue and helper functions, so it must
        // exist before any view setup or request below.
        fc = new Fc(this);
        fc.getFunc().setStatusBar(false,this,getColor(R.color.colorPrimary));

        scrollView = findViewById(R.id.scrollView);
        profilePhoto = findViewById(R.id.profilePhoto);
        displayName = findViewById(R.id.displayName);
        statusMessage = findViewById(R.id.statusMessage);

        userPoint = findViewById(R.id.userPoint);
        postingCount = findViewById(R.id.postingCount);
        replyCount = findViewById(R.id.replyCount);

        displayNameEdit = findViewById(R.id.displayNameEdit);
        statusMessageEdit = findViewById(R.id.statusMessageEdit);

        displayNameLoading = findViewById(R.id.displayNameLoading);
        statusMessageLoading = findViewById(R.id.statusMessageLoading);

        guideDisplayName = findViewById(R.id.guide_displayName);
        guideStatusMessage = findViewById(R.id.guide_statusMessage);

        ImageView backBtn = findViewById(R.id.back);
        fc.getFunc().fillWhite(backBtn);
        backBtn.setOnClickListener(this);

        logoutBtn = findViewById(R.id.logout);
        logoutBtn.setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        // A pull-to-refresh reloads every profile field; loadProfile stops the spinner after a
        // stored profile or a network error.
        mRefreshLayout.setOnRefreshListener(
                () -> loadProfile(getProfileFieldAll())
        );

        // logout only starts an asynchronous sign-out, so onCreate carries on to the lines below
        // even when no user id is stored.
        if (fc.getPref().getUser().getId() == null) logout();

        // Blanking every view first means nothing is shown until the server's profile arrives and
        // setUi fills the views.
        Glide.with(this).clear(profilePhoto);
        displayName.setText("");
        statusMessage.setText("");
        userPoint.setText("");
        postingCount.setText("");
        replyCount.setText("");

        loadProfile(getProfileFieldAll());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory image cache when the system is short of memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system's trim level on to Glide, which frees as much of its memory cache as
        // that level calls for.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache as the activity goes away, since profile images are loaded
        // through Glide.
        Glide.get(this).clearMemory();
    }

    /**
     * The full field list is used on create and on refresh; after a photo upload only photoUrl is
     * requested.
     */
    public JSONArray getProfileFieldAll() {
        JSONArray all = new JSONArray();

        all.put("displayName");
        all.put("photoUrl");
        all.put("statusMessage");
        all.put("postingCount");
        all.put("replyCount");
        all.put("userPoint");

        return all;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Back only closes the screen; logout signs out first and then closes it with RESULT_OK.
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.logout) {
            logout();
        }
    }

    private void logout() {
        // onComplete runs whether the sign-out task succeeded or failed. In both cases the stored
        // user is cleared and the activity finishes with RESULT_OK.
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                fc.getPref().setUser(null);
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                );
    }

    public void openImageGallery() {
        // Starts the cropper with a fixed 1:1 aspect ratio. Its result comes back to
        // onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setAutoZoomEnabled(true)
                .start(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a plain gallery result, the picture at the returned URI is read, scaled to 500 by 500
        // and uploaded under the stored user id.
        if (resultCode == RESULT_OK && requestCode == RC_OPEN_GALLERY) {

            Bitmap bmi = fc.getFunc().getPicture(data.getData());
            Bitmap trimmedBitmap = fc.getFunc().resizeBitmap(bmi, 500, 500);

            uploadBitmap(trimmedBitmap, fc.getPref().getUser().getId());

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // Any result code from the cropper other than OK or its error code, such as a cancel,
            // falls through with nothing done.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                try {
                    // The cropped image is read back from its URI and scaled to 500 by 500 before
                    // upload. If the read fails, it is only logged and nothing is uploaded.
                    Bitmap bmi = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Bitmap trimmedBitmap = fc.getFunc().resizeBitmap(bmi, 500, 500);

                    uploadBitmap(trimmedBitmap, fc.getPref().getUser().getId());

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper reports its failure as an Exception, whose message is shown as a
                // toast.
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void loadProfile(JSONArray fieldArray) {

        // Posts userId and a JSON list of wanted fields to GET_PROFILE. For example, after an
        // upload the fieldArray parameter is ["photoUrl"].
        VolleyMultipartRequest mRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.user.GET_PROFILE, response -> {

            try {

                JSONObject obj = new JSONObject(new String(response.data));

                // The server signals success with the string "false" under "error"; any other
                // value makes the message field an error text.
                if (obj.getString("error").equals("false")) {


                    // If the message cannot be parsed into a user, the stored user is cleared and
                    // the screen closes without a result.
                    if (fc.getParse().user(obj.getString("message")) == null) {

                        fc.getPref().setUser(null);
                        finish();

                    } else {

                        // setUi reads the user back from preferences, so the user must be stored
                        // before setUi runs.
                        USER user = fc.getParse().user(obj.getString("message"));
                        fc.getPref().setUser(user);
                        setUi();
                        mRefreshLayout.setRefreshing(false);

                    }

                } else {
                    Toast.makeText(MyPage.this, "Error message : " + obj.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A reply that is not the expected JSON is treated as a broken session: the user
                // is signed out and the screen closes.
                e.printStackTrace();
                logout();
            }

        }, error -> {
            // On a network error the refresh spinner is stopped as well, so a pull-to-refresh does
            // not spin forever.
            Toast.makeText(MyPage.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            mRefreshLayout.setRefreshing(false);
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the user id is read
                // from preferences at that time.
                Map<String, String> params = new HashMap<>();
                params.put("userId", fc.getPref().getUser().getId());
                params.put("fieldArray", fieldArray.toString());
                Log.e("MG", fieldArray.toString());
                return params;
            }
        };

        fc.getRequestQueue().add(mRequest);
    }

    public void requestProfile(Map<String, String> params, ImageView editBtn, ProgressBar loading) {

        // Sends the given parameter map unchanged to SET_PROFILE. editBtn and loading are the
        // field's controls to restore on failure; the photo reset passes null for both.
        VolleyMultipartRequest mRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.user.SET_PROFILE,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));

                            if (obj.getString("error").equals("false")) {
                                Toast.makeText(MyPage.this, "Complete", Toast.LENGTH_SHORT).show();

                                JSONObject jo = obj.getJSONObject("message");

                                // Each key is handled only if it is present in the returned
                                // object, so one reply can update any mix of name, status and
                                // photo.
                                if (jo.optString(DISPLAY_NAME, null) != null) {

                                    String posting_displayName = jo.getString(DISPLAY_NAME);
                                    // setUser receives a USER whose only non-null value is the new
                                    // display name; the other six constructor arguments are null.
                                    USER user = new USER(null, posting_displayName, null, null, null, null, null);
                                    fc.getPref().setUser(user);

                                    displayNameLoading.setVisibility(View.INVISIBLE);
                                    displayName.setTextColor(getColor(R.color.colorPrimary));

                                }
                                if (jo.optString(STATUS_MESSAGE, null) != null) {

                                    String posting_statusMessage = jo.getString(STATUS_MESSAGE);
                                    USER user = new USER(null, null, null, posting_statusMessage, null, null, null);
                                    fc.getPref().setUser(user);

                                    statusMessageLoading.setVisibility(View.INVISIBLE);
                                    statusMessage.setTextColor(getColor(R.color.colorPrimary));
                                }

                                if (jo.optString(PHOTO_URL, null) != null) {

                                    String photoUrl = jo.getString(PHOTO_URL);
                                    USER user = new USER(null, null, photoUrl, null, null, null, null);
                                    fc.getPref().setUser(user);

                                    // The server value "default" maps to the local grey
                                    // placeholder drawable; any other value is loaded as an image
                                    // URL with a circular crop.
                                    if (photoUrl.equals("default")) {
                                        profilePhoto.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
                                    } else {
                                        Glide.with(MyPage.this)
                                                .load(photoUrl)
                                                .apply(new RequestOptions().circleCrop())
                                                .transition(new DrawableTransitionOptions().crossFade())
                                                .into(profilePhoto);
                                    }
                                }

                            } else {
                                String errorMsg = obj.getString("message");
                                Toast.makeText(MyPage.this, "Error message : " + errorMsg, Toast.LENGTH_SHORT).show();

                                // On a server-side rejection the field's edit button comes back so
                                // the user can retry.
                                showEditButton(editBtn, loading);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyPage.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                showEditButton(editBtn, loading);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        fc.getRequestQueue().add(mRequest);
    }

    /** After a failed change, the field's edit button comes back in place of its spinner. */
    private void showEditButton(ImageView editBtn, ProgressBar loading) {
        if (editBtn != null) {
            editBtn.setVisibility(View.VISIBLE);
        }
        if (loading != null) {
            loading.setVisibility(View.INVISIBLE);
        }
    }

    private void setUi() {

        // The stored user is the one loadProfile just saved; without an id the screen closes at
        // once.
        final USER user = fc.getPref().getUser();

        if (user.getId() == null) {
            finish();
            return;
        }

        // A null photoUrl leaves the photo view as it was, which is empty after onCreate cleared
        // it.
        if (user.getPhotoUrl() != null) {
            if (user.getPhotoUrl().equals("default")) {
                profilePhoto.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
            } else {
                Glide.with(this)
                        .load(user.getPhotoUrl())
                        .apply(new RequestOptions().circleCrop())
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(profilePhoto);
            }
        }
        if (user.getDisplayName() != null) {
            displayName.setText(user.getDisplayName());
        }
        if (user.getStatusMessage() != null) {
            statusMessage.setText(user.getStatusMessage());
        } else {
            // With no stored status message, the field shows a placeholder prompt instead.
            statusMessage.setText("상태 메세지를 입력하세요.");
        }
        if (user.getUserPoint() != null) {
            // The points value gets a "p" suffix, so 120 shows as "120p".
            userPoint.setText(user.getUserPoint() + "p");
        }
        if (user.getPostingCount() != null) {
            postingCount.setText(user.getPostingCount());
        }
        if (user.getReplyCount() != null) {
            replyCount.setText(user.getReplyCount());
        }

        // Edit buttons, spinners and guide texts all start hidden; the text watchers below show
        // them once the user changes a field.
        displayNameEdit.setVisibility(View.INVISIBLE);
        displayNameLoading.setVisibility(View.INVISIBLE);

        statusMessageEdit.setVisibility(View.INVISIBLE);
        statusMessageLoading.setVisibility(View.INVISIBLE);

        guideDisplayName.setVisibility(View.INVISIBLE);
        guideStatusMessage.setVisibility(View.INVISIBLE);

        // The photo button opens the two-option dialog for picking a new image or resetting to the
        // default.
        findViewById(R.id.changeProfileImage).setOnClickListener(
                view -> {
                    showProfilePhotoOption();
                }
        );

        displayName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String displayNameText = editable.toString().trim();
                int length = displayNameText.length();

                // The text is compared with the stored name after trimming, so retyping the saved
                // name, even with surrounding spaces, hides the edit button again.
                if (displayNameText.equals(fc.getPref().getUser().getDisplayName())) {

                    //원본과 현재의 텍스트의 일치
                    displayName.setTextColor(getColor(R.color.colorPrimary));
                    displayNameEdit.setVisibility(View.INVISIBLE);

                } else {

                    displayName.setTextColor(getColor(R.color.colorGrey));

                    // With stored name "Mina", typing "M" gives length 1, below 2, so the button
                    // hides and the guide shows. Typing "Minah" gives length 5, within 2 to 12, so
                    // the button appears.
                    if (length <= MAX_DISPLAY_NAME && length >= MIN_DISPLAY_NAME) {
                        displayNameEdit.setVisibility(View.VISIBLE);
                        guideDisplayName.setVisibility(View.INVISIBLE);

                    } else {
                        displayNameEdit.setVisibility(View.INVISIBLE);

                        // The guide text states the allowed range, for example "Min 2 ~ max 12
                        // characters", and the scroll view moves so the guide is in view.
                        guideDisplayName.setText("Min " + MIN_DISPLAY_NAME + " ~ max " + MAX_DISPLAY_NAME + " characters");
                        guideDisplayName.setVisibility(View.VISIBLE);

                        focusOnView(guideDisplayName);
                    }
                }
            }
        });

        statusMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String statusMessageText = editable.toString().trim();
                int length = statusMessageText.length();

                // The status message has no minimum, so clearing it to an empty string still shows
                // the edit button unless the stored value is empty too.
                if (statusMessageText.equals(fc.getPref().getUser().getStatusMessage())) {

                    //원본과 현재의 텍스트의 일치
                    statusMessage.setTextColor(getColor(R.color.colorPrimary));
                    statusMessageEdit.setVisibility(View.INVISIBLE);

                } else {
                    statusMessage.setTextColor(getColor(R.color.colorGrey));

                    // A 31-character message exceeds the limit of 30 and hides the button. The
                    // guide shows the STATUS_MESSAGE_MAX string followed by 30.
                    if (length > MAX_STATUS_MESSAGE) {
                        statusMessageEdit.setVisibility(View.INVISIBLE);

                        guideStatusMessage.setText(getString(R.string.STATUS_MESSAGE_MAX) + MAX_STATUS_MESSAGE);
                        guideStatusMessage.setVisibility(View.VISIBLE);

                        focusOnView(guideStatusMessage);

                    } else {
                        statusMessageEdit.setVisibility(View.VISIBLE);
                        guideStatusMessage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        displayNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides and the spinner shows while the request is in flight.
                // requestProfile hides the spinner on success, or brings back the button on
                // failure.
                view.setVisibility(View.INVISIBLE);
                displayNameLoading.setVisibility(View.VISIBLE);

                // The raw EditText text is sent untrimmed, though the watcher's length check used
                // the trimmed text.
                prepareParamAndRequestProfile(DISPLAY_NAME, displayName.getText().toString(), displayNameEdit, displayNameLoading);
            }
        });

        statusMessageEdit.setOnClickListener(
                view -> {

                    view.setVisibility(View.INVISIBLE);
                    statusMessageLoading.setVisibility(View.VISIBLE);

                    prepareParamAndRequestProfile(STATUS_MESSAGE, statusMessage.getText().toString(), statusMessageEdit, statusMessageLoading);
                }
        );
    }

    private void focusOnView(TextView view) {
        // Posted so it runs after the pending layout pass. It scrolls until the view's bottom sits
        // a third of a window height below the top; a bottom at 1500 in an 1800-high window
        // scrolls to 900.
        scrollView.post(() -> scrollView.smoothScrollTo(0, view.getBottom() - fc.getWindowsSize().y / 3));
    }

    private void prepareParamAndRequestProfile(String key, String value, ImageView editBtn, ProgressBar loading) {
        Map<String, String> params = new HashMap<>();

        // Every update request carries the stored user id next to the single changed field.
        params.put("userId", fc.getPref().getUser().getId());

        try {
            // The value is URL-encoded as UTF-8, so "a b" is sent as "a+b". If the encoding is
            // unsupported, the raw value is sent.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put(key, value);
        requestProfile(params, editBtn, loading);
    }

    private void showProfilePhotoOption() {

        List<String> list = new ArrayList<>();
        list.add("Camera & Album");
        list.add("Default");
        final CharSequence[] items = list.toArray(new String[list.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Profile picture");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 goes through the storage permission check to the cropper; item 1 asks the
                // server to reset the photo.
                if (item == 0) {
                    checkPermissionForImagePicker();
                } else if (item == 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", fc.getPref().getUser().getId());
                    // The reset sends "base" as the photo value and passes no edit button or
                    // spinner, so showEditButton restores nothing on failure.
                    params.put(PHOTO_URL, "base");

                    requestProfile(params, null, null);
                }
            }
        });
        builder.show();
    }

    private void checkPermissionForImagePicker() {

        // Asks for READ_EXTERNAL_STORAGE. On grant the cropper opens; on denial a toast lists the
        // denied permissions.
        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        openImageGallery();
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(MyPage.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
                .setDeniedMessage(getString(R.string.PERMISSON_DENIED))
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    public void uploadBitmap(final Bitmap bitmap, String userId) {

        // Posts the bitmap as a multipart upload to UPLOAD_PROFILE, with userId as a form field
        // and the image as the "pic" part.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.images.UPLOAD_PROFILE,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(new String(response.data));

                        String error = obj.getString("error");

                        if (error.equals("false")) {

                            // On success the message holds the new image location, which is shown
                            // at once and then confirmed by reloading only photoUrl into the
                            // stored user.
                            String resFilename = obj.getString("message");    //성공

                            Glide.with(this)
                                    .load(resFilename)
                                    .apply(new RequestOptions().circleCrop())
                                    .transition(new DrawableTransitionOptions().crossFade())
                                    .into(profilePhoto);

                            JSONArray fieldArray = new JSONArray();
                            fieldArray.put(PHOTO_URL);
                            loadProfile(fieldArray);

                        } else {
                            // A rejected upload only shows the server's message; the photo and the
                            // stored user stay as they were.
                            Toast.makeText(this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(MyPage.this, error.getMessage(), Toast.LENGTH_SHORT).show()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is named after the current time in milliseconds with a ".png" suffix,
                // and its bytes come from the helper's conversion of the bitmap.
                long imagename = System.currentTimeMillis();
                params.put("pic", new DataPart(imagename + ".png", fc.getFunc().getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        fc.getRequestQueue().add(volleyMultipartRequest);
    }
}
