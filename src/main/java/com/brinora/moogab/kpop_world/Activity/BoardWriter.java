/*
 * Runs the screen for writing a new board post for an artist or editing an existing one in a
 * rich-text Editor. The intent's type extra picks the mode, and in edit mode the stored serialized
 * contents are rendered and their image URLs recorded in allImgList. Images go through a storage
 * permission check, crop, resize and upload, and each successful upload adds its URL to allImgList
 * and leaves it in the url field for the editor's onUpload callback. A 100 ms timer enables the
 * complete button only while the text length is in range and the content differs from the
 * original. Sending posts the serialized content together with the uploaded image URLs that are no
 * longer in it.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.irshulx.Components.CustomEditText;
import com.github.irshulx.Editor;
import com.github.irshulx.EditorListener;
import com.github.irshulx.models.EditorContent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.ARTIST;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardWriter extends AppCompatActivity {

    /**
     * Created anew in each onResume and cancelled in onPause, so the button check only runs while
     * the screen is in the foreground.
     */
    private Timer countTimer;
    /**
     * Server URL from the most recent upload, or null after a failed one; onUpload reads it to
     * tell the editor whether the image succeeded.
     */
    private String url;
    /**
     * Serialized content at load time in edit mode; stays null in create mode, so there any
     * in-range content counts as changed.
     */
    private String originalContents;
    /**
     * Every image URL known for this post: those in the content when editing began plus each image
     * uploaded since.
     */
    private ArrayList<String> allImgList;
    private TextView sizeTextView;
    private ImageView completeBtn;

    private Editor editor;
    /**
     * Inclusive bounds on the trimmed text length checked by isContentSizeIn; with these values 1
     * to 2200 characters are accepted.
     */
    private int MIN_TEXT_LENGTH = 1;
    private int MAX_TEXT_LENGTH = 2200;
    /**
     * Adding an image is refused once the content already holds this many img nodes.
     */
    private int MAX_IMAGE_COUNT = 10;

    private FloatingActionButton fab, fab1, fab2;
    private Animation fab_open_step1, fab_open_step2, fab_close_step1, fab_close_step2;
    /**
     * Tracks whether the two sub-buttons are shown; anim flips it on every tap of the main button.
     */
    private Boolean isFabOpen = false;

    @BindView(R.id.completeLoadingBar) ProgressBar completeLoadingbar;

    /***************************************라이브러리*********************************************/
    private Fc fc;
    /**********************************************************************************************/



    /***********************************입력으로 들어오는 변수들*************************************/
    // create | edit
    public String getType() {return getIntent().getStringExtra("type");}

    // type = create
    public ARTIST getArtistItem() {return getIntent().getParcelableExtra("artist");}

    // type = edit
    public BOARD getBoardItem() {return getIntent().getParcelableExtra("board");}
    /**
     * Serialized editor content of the post being edited; it is rendered and also kept as
     * originalContents.
     */
    public String getContents() {return getIntent().getStringExtra("contents");}
    /**********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_writer);
        // Binds completeLoadingbar, which is used right below, so this must come before the color
        // filter is set.
        ButterKnife.bind(this);

        fc = new Fc(this);

        int colorWhite = getColor(R.color.white);
        // MULTIPLY with white keeps the spinner's own colors unchanged where they are already
        // light.
        completeLoadingbar.getIndeterminateDrawable().setColorFilter(colorWhite, PorterDuff.Mode.MULTIPLY);

        fab_open_step1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open_step1);
        fab_open_step2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open_step2);
        fab_close_step1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close_step1);
        fab_close_step2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close_step2);

        fab = findViewById(R.id.actionMain);
        fab1 = findViewById(R.id.actionSub_addImage);
        fab2 = findViewById(R.id.actionSub_addLink);

        // One listener serves all three buttons and tells them apart by view id.
        fab.setOnClickListener(animationListener);
        fab1.setOnClickListener(animationListener);
        fab2.setOnClickListener(animationListener);

        if (!getType().equals("create") && !getType().equals("edit")) {
            Toast.makeText(this, getString(R.string.WRONG_EDITOR_TYPE), Toast.LENGTH_SHORT).show();
            finish();
        }

        // setUi runs before setEditor so that sizeTextView and completeBtn exist before anything
        // can check the content size.
        setUi();
        setEditor();

        if (getType().equals("edit")) {
            originalContents = getContents();

            // Edit mode rebuilds the editor from the stored serialized form before reading its
            // images.
            EditorContent editorContent = editor.getContentDeserialized(originalContents);
            editor.render(editorContent);

            // Must follow render, because getRealImgList reads the editor's current serialized
            // content.
            allImgList = getRealImgList();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Releases Glide's in-memory image cache when the system is short on memory.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Glide.get(this).clearMemory();
    }

    private void openPhotoEditor() {
        // Opens the crop screen; its result comes back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAutoZoomEnabled(true)
                .start(BoardWriter.this);
    }

    private void setUi() {
        fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));

        ImageView back = findViewById(R.id.back);
        fc.getFunc().fillWhite(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sizeTextView = findViewById(R.id.textSize);

        completeBtn = findViewById(R.id.complete);
        // Starts disabled and dimmed; the timer in onResume enables it once the content qualifies.
        completeBtn.setEnabled(false);
        completeBtn.setAlpha(0.5f);
        completeBtn.setOnClickListener(clickedView -> {
            // Checked again at click time because the timer only updates the button every 100 ms.
            if (isContentSizeIn()) {
                sendContent(getType());
            }
        });

        TextView title = findViewById(R.id.title);
        if (getType().equals("create")) {
            title.setText(getArtistItem().getDisplayName());
        }

        else if (getType().equals("edit")) {
            title.setText(getBoardItem().getArtistName());
        }
    }

    private void sendContent(String type) {
        // Swaps the button for the spinner so the post cannot be sent twice while a request is
        // pending; every exit path swaps them back.
        completeBtn.setVisibility(View.GONE);
        completeLoadingbar.setVisibility(View.VISIBLE);

        /*******************************
         *          로그인 체크
         *******************************/
        String userId = fc.getPref().getUser().getId();
        // A user id of "0" is treated as not logged in, just as a false isLoggedIn is.
        if (!fc.getLogin().isLoggedIn() || userId.equals("0")) {
            Toast.makeText(BoardWriter.this, getString(R.string.WRONG_ACCESS), Toast.LENGTH_SHORT).show();
            completeBtn.setVisibility(View.VISIBLE);
            completeLoadingbar.setVisibility(View.GONE);
            return;
        }

        /*******************************
         *       글 작성 url 선별
         * 글 작성 type : 생성, 수정
         *******************************/
        String url = null;
        if (type.equals("create")) {
            url = FcUrl.board.CREATE;
        }

        else if (type.equals("edit")) {
            url = FcUrl.board.EDIT;
        }

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, response -> {
            try {
                // The reply is JSON with string fields error and message; the message is shown
                // either way.
                JSONObject jsonObject = new JSONObject(new String(response.data));
                String error = jsonObject.getString("error");
                String msg = jsonObject.getString("message");
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                // Only an error value of "false" counts as success; the caller then receives
                // RESULT_OK with isDelete set to false.
                if (error.equals("false")) {
                    Intent intent = new Intent();
                    intent.putExtra("isDelete", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            completeBtn.setVisibility(View.VISIBLE);
            completeLoadingbar.setVisibility(View.GONE);
        }, error -> {
            this.url = null;
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            completeBtn.setVisibility(View.VISIBLE);
            completeLoadingbar.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", fc.getPref().getUser().getId());
                params.put("contents", editor.getContentAsSerialized());

                if (type.equals("create")) {
                    params.put("artistId", getArtistItem().getId());
                }

                else if (type.equals("edit")) {
                    // Edit mode sends the post's own artist and board ids rather than an artist
                    // extra.
                    params.put("artistId", getBoardItem().getArtistId());
                    params.put("boardId", getBoardItem().getId());
                }

                // 삭제된 이미지 처리
                JSONArray jsonArray = new JSONArray();
                for (String imgUrl : getRemovableImgList()) {
                    jsonArray.put(imgUrl);
                }
                // Sent as a JSON array string; an empty list becomes "[]".
                params.put("removeImageUrlList", jsonArray.toString());

                return params;
            }
        };

        fc.getRequestQueue().add(multipartRequest);
    }

    private ArrayList<String> getRealImgList() {
        // Reads image URLs back out of the editor's serialized JSON instead of from its views.
        ArrayList<String> realImgList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(editor.getContentAsSerialized());
            JSONArray jsonArray = jsonObject.getJSONArray("nodes");
            for (int i=0; i<jsonArray.length(); i++) {
                // Only nodes whose type is "img" count, and the first entry of their content array
                // is taken as the URL.
                if (jsonArray.getJSONObject(i).optString("type", "").equals("img")) {
                    realImgList.add((String) jsonArray.getJSONObject(i).getJSONArray("content").get(0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return realImgList;
    }

    // 업로드된 이미지 중 본문에 남아 있는 것을 목록에서 지우고, 남은 것(삭제 대상)을 반환
    private ArrayList<String> getRemovableImgList() {
        // Computes allImgList minus every URL still in the content; allImgList is created empty if
        // no image was ever recorded.
        ArrayList<String> realImgList = getRealImgList();

        if (allImgList == null) {
            allImgList = new ArrayList<>();
        }
        // A copy, so a send that fails and is sent again still knows every uploaded image.
        ArrayList<String> allImgList = new ArrayList<>(this.allImgList);

        int i;
        // Each pass scans until its first match, removes it and restarts, since removing shifts
        // the indexes of later items; i counts non-matching items seen in that pass. With [a, b,
        // c] and content [b], pass one removes b and pass two counts a and c, so i equals size 2
        // and the loop ends returning [a, c]. A URL listed twice is removed both times if it
        // appears once in the content.
        while (true) {
            i=0;
            for (int j=0; j<allImgList.size(); j++) {
                String url = allImgList.get(j);
                boolean match = false;

                for (int k=0; k<realImgList.size(); k++) {
                    if (url.equals(realImgList.get(k))) {
                        allImgList.remove(j);
                        match = true;
                        break;
                    }
                }

                if (match) {
                    break;
                }

                i++;
            }

            if (allImgList.size() == i) {
                break;
            }
        }

        for (String imgUrl : allImgList) {

        }

        return allImgList;
    }

    private void setEditor() {
        /** 에디터 세팅 */
        editor = findViewById(R.id.editor);

        Map<Integer, String> headingTypefaceMap = fc.getFunc().getHeadingTypeface();
        Map<Integer, String> contentTypefaceMap = fc.getFunc().getContentface();

        editor.setHeadingTypeface(headingTypefaceMap);
        editor.setContentTypeface(contentTypefaceMap);
        editor.setEditorImageLayout(R.layout.editor_image_layout);

        // Deferred by 100 ms rather than done inline in onCreate, then focus is cleared and
        // requested again before the soft keyboard is asked for.
        new Handler().postDelayed(() -> {
            editor.clearFocus();
            editor.requestFocus();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
        }, 100);

        editor.setEditorListener(new EditorListener() {
            @Override
            public void onTextChanged(EditText editText, Editable text) {
            }

            @Override
            public void onUpload(Bitmap image, String uuid) {
                // A null url means the last upload failed, so the editor is told this image
                // failed.
                if (url == null) {
                    editor.onImageUploadFailed(uuid);
                }

                else {
                    editor.onImageUploadComplete(url, uuid);
                }
            }

            @Override
            public View onRenderMacro(String name, Map<String, Object> props, int index) {
                return null;
            }
        });

        // Renders an empty editor; in edit mode onCreate renders the stored content afterwards.
        editor.render();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot be reused, which is why onResume always creates a new one.
        countTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The check touches views, so each tick is moved from the timer thread to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against a tick arriving when completeBtn is not set.
                        if (completeBtn == null) {
                            return;
                        }

                        if (isContentSizeIn()) {
                            // Unchanged content keeps the button disabled, so an edit cannot be
                            // resent as is; equals on a null originalContents is false, so this
                            // never blocks in create mode.
                            if (editor.getContentAsSerialized().equals(originalContents)) {
                                setEnable(false);
                            }

                            else {
                                setEnable(true);
                            }
                        }

                        else {
                            setEnable(false);
                        }
                    }
                });
            }
        };

        countTimer = new Timer();
        countTimer.schedule(timerTask, 0, 100);
    }

    private void setEnable(boolean enable) {
        if (enable) {
            completeBtn.setEnabled(true);
            completeBtn.setAlpha(1f);
        }

        else {
            completeBtn.setEnabled(false);
            completeBtn.setAlpha(0.5f);
        }
    }

    /**
     * Sums the trimmed text of every CustomEditText directly in the editor, inside RelativeLayout
     * children and inside table cells, and updates the counter label as it goes. Paragraphs "  hi
     * " and "there" give 2 + 5 = 7, shown as "7 / 2200" in gray, and the method returns true.
     * Empty content gives 0, shown in bold red, returning false.
     */
    private boolean isContentSizeIn() {
        int realLength = 0;

        for (int i=0; i<editor.getChildCount(); i++) {
            Log.e("MG", editor.getChildAt(i).getClass().toString());
            if (editor.getChildAt(i) instanceof CustomEditText) {
                realLength += ((CustomEditText) editor.getChildAt(i)).getEditableText().toString().trim().length();
            }

            else if (editor.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout relativeLayout = (RelativeLayout) editor.getChildAt(i);

                for (int j=0; j<relativeLayout.getChildCount(); j++) {
                    if (relativeLayout.getChildAt(j) instanceof CustomEditText) {
                        realLength += ((CustomEditText) relativeLayout.getChildAt(j)).getEditableText().toString().trim().length();
                    }
                }
            }

            else if (editor.getChildAt(i) instanceof TableLayout) {
                TableLayout tableLayout = (TableLayout) editor.getChildAt(i);

                for (int j=0; j<tableLayout.getChildCount(); j++) {
                    // Table text only counts when it sits in a TableRow directly under the
                    // TableLayout.
                    if (tableLayout.getChildAt(j) instanceof TableRow) {
                        TableRow tableRow = (TableRow) tableLayout.getChildAt(j);

                        for (int k=0; k<tableRow.getChildCount(); k++) {
                            if (tableRow.getChildAt(k) instanceof CustomEditText) {
                                realLength += ((CustomEditText) tableRow.getChildAt(k)).getEditableText().toString().trim().length();
                            }
                        }
                    }
                }
            }
        }

        String textSizeString = realLength + " / " + MAX_TEXT_LENGTH;
        // The label is only updated when sizeTextView has been found, which setUi does during
        // onCreate.
        if (sizeTextView != null) {
            sizeTextView.setText(textSizeString);
        }

        // Both bounds are inclusive, so exactly MIN_TEXT_LENGTH or MAX_TEXT_LENGTH characters
        // still pass.
        if (MIN_TEXT_LENGTH <= realLength && realLength <= MAX_TEXT_LENGTH) {
            if (sizeTextView != null) {
                Typeface typeface = ResourcesCompat.getFont(this, R.font.galyon_regular);
                sizeTextView.setTypeface(typeface);
                sizeTextView.setTextColor(Color.GRAY);
            }

            return true;
        }

        else {
            if (sizeTextView != null) {
                Typeface typeface = ResourcesCompat.getFont(this, R.font.galyon_bold);
                sizeTextView.setTypeface(typeface);
                sizeTextView.setTextColor(Color.RED);
            }

            return false;
        }
    }

    private void checkPermission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The crop screen is only opened after both storage permissions are granted.
                openPhotoEditor();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(BoardWriter.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionListener)
                .setDeniedMessage(getString(R.string.PERMISSON_DENIED))
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles a result under request code 1 that carries a content URI: load, resize and
        // upload it.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                // The decoded bitmap passes through resizeBitmap with 1024 by 1024 before it is
                // uploaded.
                Bitmap resizedBitmap = fc.getFunc().resizeBitmap(bitmap, 1024, 1024);
                uploadBitmap(resizedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, since both branches below use
            // it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    Bitmap resizedBitmap = fc.getFunc().resizeBitmap(bitmap, 1024, 1024);
                    uploadBitmap(resizedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void uploadBitmap(final Bitmap bitmap) {
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, FcUrl.images.UPLOAD,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            // The server returns the new image's URL in the message field; it is
                            // stored before insertImage so the editor's upload callback can pick
                            // it up.
                            url = obj.getString("message");
                            if (allImgList == null) {
                                allImgList = new ArrayList<>();
                            }
                            // Recorded so that, if the image is later removed from the content,
                            // getRemovableImgList reports it.
                            allImgList.add(url);

                            editor.insertImage(bitmap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The image is still inserted after a failure, and with url null onUpload
                        // marks it as failed.
                        url = null;
                        editor.insertImage(bitmap);

                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // The current time in milliseconds names the file, so two uploads in the same
                // millisecond share a name.
                long imagename = System.currentTimeMillis();
                params.put("pic", new VolleyMultipartRequest.DataPart(imagename + ".jpg", fc.getFunc().getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        fc.getRequestQueue().add(volleyMultipartRequest);
    }


//////////////////////////////////////////////// Animation //////////////////////////////////////////////////////////

    public void anim() {
        // Closing disables clicks on the sub-buttons so hidden buttons cannot be tapped; opening
        // enables them again.
        if (isFabOpen) {
            fab1.startAnimation(fab_close_step1);
            fab2.startAnimation(fab_close_step2);
            fab1.setClickable(false);
            fab2.setClickable(false);
            isFabOpen = false;

            fab.setImageDrawable(fc.getFunc().getDrawOpen());

        } else {
            fab1.startAnimation(fab_open_step1);
            fab2.startAnimation(fab_open_step2);
            fab1.setClickable(true);
            fab2.setClickable(true);
            isFabOpen = true;

            fab.setImageDrawable(fc.getFunc().getDrawClose());
        }
    }


    private View.OnClickListener animationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionMain:
                    anim();
                    break;

                case R.id.actionSub_addImage:
                    // The limit counts img nodes in the current content, so removing an image
                    // frees a slot.
                    if (getRealImgList().size() >= MAX_IMAGE_COUNT) {
                        Toast.makeText(BoardWriter.this, getString(R.string.LIMIT_IMAGE_COUNT) + MAX_IMAGE_COUNT, Toast.LENGTH_SHORT).show();
                    }

                    else {
                        checkPermission();
                    }
                    break;

                case R.id.actionSub_addLink:
                    editor.insertLink();
                    break;
            }
        }
    };
}
