/*
 * Shows one board post with its replies and lets the signed-in user like, share, report, edit or
 * delete the post and write or edit replies. The post arrives as a parcelable intent extra;
 * onCreate fills a list header from it, then fetches the rendered body through loadContent and the
 * first reply page and the reply count through reply(). Every server call is a Volley POST queued
 * on fc.getRequestQueue(), and its JSON answer carries an "error" flag of "false" or "true" plus a
 * "message". The reply list pages by cursor: the footer view stays attached while more pages may
 * exist, and stopping a scroll at the bottom while it is attached asks for the next batch. The
 * reply input switches between a send mode and an edit mode through STATUS, which decides what the
 * send button posts and what back and the blind overlay do.
 */
package com.brinora.moogab.kpop_world.Activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.auth.IdpResponse;
import com.github.irshulx.Editor;
import com.github.irshulx.models.EditorContent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.brinora.moogab.kpop_world.Adapter.LIST_REPLY;
import com.brinora.moogab.kpop_world.DataStringFormat;
import com.brinora.moogab.kpop_world.Fc.Fc;
import com.brinora.moogab.kpop_world.Fc.FcUrl;
import com.brinora.moogab.kpop_world.Item.BOARD;
import com.brinora.moogab.kpop_world.Item.REPLY;
import com.brinora.moogab.kpop_world.Item.USER;
import com.brinora.moogab.kpop_world.R;
import com.brinora.moogab.kpop_world.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the reply list's own scroll listener, so onScroll can track whether the bottom is
 * visible and when to show the go-to-top button.
 */
public class BoardViewer extends AppCompatActivity implements AbsListView.OnScrollListener {

    private Fc fc;

    public Fc getFc() {
        return fc;
    }

    /**
     * Read once from the "board_item" extra in onCreate; the header, every request and the share
     * link read from it, so it must be set before anything else runs.
     */
    private BOARD boardItem;

    public BOARD getBoardItem() {
        return boardItem;
    }

    private LIST_REPLY adapter;

    /**
     * Returns null until the first successful LOAD response creates the adapter; getReplyParams
     * treats null as "start from the first page".
     */
    public LIST_REPLY getAdapter() {
        return adapter;
    }

    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.blind)
    View blind;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.myProfilePhoto)
    ImageView myProfilePhoto;

    @BindView(R.id.replyCup_blinder)
    View replyCupBlinder;

    @BindView(R.id.sendReplyLoadingBar)
    ProgressBar sendReplyLoadingBar;

    private FloatingActionButton goToTop;
    private Animation goToTopOpen;
    private Animation goToTopClose;

    /**
     * Request code for the BoardWriter edit screen; a RESULT_OK return either reloads the body or,
     * with "isDelete", closes this screen as well.
     */
    private final int RESULT_CODE_WRITE_SUCCESS = 3000;
    /**
     * Request code handed to requestPermissions for the storage write permission; the answer
     * arrives in onRequestPermissionsResult.
     */
    private final int RESULT_CODE_WRITE_PERMISSION = 3002;

    private boolean lastitemVisibleFlag = false;//리스트 스크롤이 마지막 셀로 이동했는지 확인하는 변수 선언
    private View footer;//우리가 하단에 올릴 로딩바가 있는 레이아웃 XML파일

    /**
     * Serialized editor body from the last successful loadContent; stays null until then, and
     * pushEditPage refuses to open the editor while it is null.
     */
    private String contents = null;
    private EditText inputReply;
    private ImageView sendReply;
    private TextView replyCountTxt;
    private TextView likeCountTxt;
    private Editor renderer;
    private ImageView likeBtn;
    private ImageView reportBtn;
    /**
     * Untrimmed text captured when the edit request builds its params; the success handler writes
     * it into the adapter row, so it is only meaningful after getParams has run.
     */
    private String finalReply;
    /**
     * -1 means no reason has been chosen; otherwise it holds the index (0 to 2) of the chosen
     * reason, later sent as a string.
     */
    private int selectedReportReason = -1;
    /**
     * Adapter position of the reply being edited, set by editReply and passed to replyEdit; -1
     * until a reply is picked.
     */
    private int selectedReply = -1;
    private final int RC_SIGN_IN = 3001;
    /**
     * Tracks whether the go-to-top button was last animated in, so showGoToTop plays an animation
     * only when this changes.
     */
    private boolean isGoToTopVisible = false;

    //Save Image
    private AppCompatImageView selectedImageView = null;

    /**
     * EDIT MODE
     */
    private String originalReply;
    private static final int STATUS_SEND = 0;
    private static final int STATUS_EDIT = 1;
    /**
     * Current mode of the reply input; only setStatus changes it, together with the send icon and
     * the blind overlay.
     */
    private int STATUS = STATUS_SEND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_viewer);

        // Binding must come before any use of the annotated views, such as the loading bar tinted
        // just below.
        ButterKnife.bind(this);

        fc = new Fc(this);

        // STATUS BAR MODIFY
        fc.getFunc().setStatusBar(false, this, getColor(R.color.colorPrimary));

        int colorWhite = getColor(R.color.white);
        // Tints the spinner that replaces the send button while a reply is being sent or edited.
        sendReplyLoadingBar.getIndeterminateDrawable().setColorFilter(colorWhite, PorterDuff.Mode.MULTIPLY);

        //광고삽입
        AdView adView = new AdView(this);
        // The banner is created in code, sized by fc.calculateAdSize and pinned to the bottom of
        // the adContainer frame.
        adView.setAdSize(fc.calculateAdSize(this));
        adView.setAdUnitId(getString(R.string.API_KEY_ADMOB_BANNER_BOARD));
        FrameLayout.LayoutParams adparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        FrameLayout mAdViewLayout = findViewById(R.id.adContainer);
        mAdViewLayout.addView(adView, adparams);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // This overlay covers the reply input while the user is signed out; tapping it starts
        // sign-in, whose result returns with RC_SIGN_IN.
        replyCupBlinder.setOnClickListener(v -> {
            startActivityForResult(fc.getLogin().loginIntent(), RC_SIGN_IN);
        });

        // Visibility is decided once here; a later sign-in hides the overlay from requestAuth's
        // success branch.
        if (fc.getLogin().isLoggedIn()) {
            replyCupBlinder.setVisibility(View.INVISIBLE);
        } else {
            replyCupBlinder.setVisibility(View.VISIBLE);
        }

        // The blind overlay is visible only in edit mode and acts as cancel: it drops the edited
        // text, returns to send mode and hides the keyboard.
        blind.setOnClickListener(v -> {
            inputReply.setText("");
            setStatus(STATUS_SEND);
            hideSoftKeyboard();
        });

        // Inflated once and reused; attaching and removing this same instance is how paging is
        // switched on and off.
        footer = getLayoutInflater().inflate(R.layout.footer_loading, null, false);

        // Pull-to-refresh repeats the start-up sequence; isRefresh true makes LOAD restart from
        // cursor "0" and replace the list instead of appending.
        mRefreshLayout.setOnRefreshListener(() -> {
            loadContent();
            reply(FcUrl.reply.LOAD, true);
            reply(FcUrl.reply.COUNT, true);
        });
        goToTopOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_open);
        goToTopClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.go_to_top_close);
        goToTop = findViewById(R.id.goToTop);
        goToTop.setOnClickListener(v -> listView.smoothScrollToPosition(0));

        /**
         * 게시글 정보 셋팅
         */
        boardItem = getIntent().getParcelableExtra("board_item");
        // Logs a select-content event tagged with the artist; boardItem is dereferenced here, so
        // the "board_item" extra is required.
        fc.sendEvent(boardItem.getArtistId(), boardItem.getArtistName(), "board", "select_content");

        /**
         * 리스트뷰 OnScrollListener
         */
        listView.setOnScrollListener(this);

        /**
         * 리스트 뷰에 [게시글 정보 영역] Header추가
         */
        View header = getLayoutInflater().inflate(R.layout.header_editor, null, false);
        // Because the post sits in a header, list position 0 is the header and replies start at
        // position 1, which is why a new reply scrolls to position 1.
        listView.addHeaderView(header);

        replyCountTxt = header.findViewById(R.id.replyCount);

        /**
         * 전달받은 게시글 정보 기입
         */
        ImageView share = header.findViewById(R.id.share);
        share.setOnClickListener(v -> {
            onDynamicLinkClick(boardItem);
        });

        /**
         * 글쓴이 기입
         */
        ImageView appIcon = header.findViewById(R.id.appIcon);
        // The literal "default" marks a user without a photo and gets the grey placeholder; any
        // other value is loaded by Glide as a circle-cropped URL.
        if (boardItem.getUserThumb().equals("default")) {
            //프로필 사진 기본이미지
            appIcon.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
        } else {
            //프로필 사진 글라이드를 이용하여 로딩
            Glide.with(this)
                    .load(boardItem.getUserThumb())
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(appIcon);
        }

        /**
         * 작성자, 작성 시간 기입
         */
        TextView advertiser = header.findViewById(R.id.advertiser);
        String useName = boardItem.getUserName() + "\u318D";
        advertiser.setText(useName + DataStringFormat.calculateTime(this, boardItem.getCreateDate()));

        /**
         * 감사합니다, 축하드립니다 표현 기입
         */
        TextView userStatus = header.findViewById(R.id.userStatus);
        userStatus.setText(boardItem.getUserState());

        /**
         * 제목 텍스트 기입
         */
        TextView titleTxt = findViewById(R.id.title);
        // The title bar shows the artist name, not the post title.
        titleTxt.setText(boardItem.getArtistName());

        /**
         * 신고하기
         * Report
         */
        reportBtn = header.findViewById(R.id.report);
        // Reports target the post itself with type "board" and the post id.
        reportBtn.setOnClickListener(v -> showReportPopup("board", boardItem.getId()));

        /**
         * 소속 프로필 연결
         */
        boolean enableArtistLink = getIntent().getBooleanExtra("enableArtistLink", false);
        // Defaults to false; when the caller enables it, tapping the title opens this artist's
        // page in a new task and closes the viewer.
        if (enableArtistLink) {
            titleTxt.setOnClickListener(v -> {
                Intent goArtist = new Intent(this, Artist.class);
                goArtist.putExtra("artistId", boardItem.getArtistId());
                startActivity(goArtist.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            });
        }

        // The renderer is configured with typefaces and item layouts here, before loadContent
        // deserializes and renders the body into it.
        renderer = header.findViewById(R.id.editor);
        Map<Integer, String> headingTypefaceMap = fc.getFunc().getHeadingTypeface();
        Map<Integer, String> contentTypefaceMap = fc.getFunc().getContentface();

        renderer.setHeadingTypeface(headingTypefaceMap);
        renderer.setContentTypeface(contentTypefaceMap);
        renderer.setDividerLayout(R.layout.tmpl_divider_layout);
        renderer.setEditorImageLayout(R.layout.editor_image_layout);
        renderer.setListItemLayout(R.layout.tmpl_list_item);

        ImageView moreBtn = findViewById(R.id.more);
        String userId = boardItem.getUserId();
        String aUserId = fc.getPref().getUser().getId();

        // The edit/delete menu is shown only when the post's author id equals the stored user id;
        // pushEditPage checks again through checkRightUser before editing.
        if (userId.equals(aUserId)) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }

        moreBtn.setOnClickListener(v -> {
            showMorePopup(v);
        });

        likeBtn = findViewById(R.id.likeIcon);
        // The post carries its like state as "1" for liked, while postLike responses use "true";
        // both map to the same filled thumb icon.
        if (boardItem.getIsLike().equals("1")) {
            likeBtn.setImageDrawable(fc.getFunc().getDrawThumbUp(true));
        } else {
            likeBtn.setImageDrawable(fc.getFunc().getDrawThumbUp(false));
        }

        // Signed-out taps go to sign-in instead of posting a like, since the like request sends
        // the stored user id.
        likeBtn.setOnClickListener(v -> {
            if (fc.getLogin().isLoggedIn()) {
                postLike();
            } else {
                startActivityForResult(fc.getLogin().loginIntent(), RC_SIGN_IN);
            }
        });

        likeCountTxt = findViewById(R.id.likeCount);
        // The count is a String (it is also passed to Uri.encode), so it is shown as text rather
        // than looked up as a resource id.
        likeCountTxt.setText(boardItem.getLikeCount());

        inputReply = findViewById(R.id.inputReply);
        inputReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables send only for 1 to 2200 characters after trimming; for example "   "
                // trims to length 0 and disables it, while " ok " trims to 2 and enables it.
                String inputReplayStr = s.toString().trim();
                if (inputReplayStr.length() >= MIN_REPLY_LENGTH && inputReplayStr.length() <= MAX_REPLY_LENGTH) {
                    setEnableSend(true);
                } else {
                    setEnableSend(false);
                }

                // In edit mode unchanged text cannot be sent: with original "nice " and input
                // "nice", both trim to "nice", so send stays disabled.
                if (STATUS == STATUS_EDIT && inputReplayStr.equals(originalReply.trim())) {
                    setEnableSend(false);
                }
            }
        });

        sendReply = findViewById(R.id.sendReply);
        // Send starts disabled; only the text watcher and setEnableSend turn it on.
        sendReply.setEnabled(false);
        sendReply.setClickable(false);
        sendReply.setOnClickListener(v -> {
            // The same button posts a new reply in send mode and saves the selected reply in edit
            // mode.
            switch (STATUS) {
                case STATUS_SEND: {
                    // Checks the untrimmed length again at tap time and shows a toast when it is
                    // below the minimum of 1.
                    if (inputReply.getEditableText().toString().length() < MIN_REPLY_LENGTH) {
                        //외마디독백 내용이 없는 경우
                        Toast.makeText(BoardViewer.this, getString(R.string.REPLY_LENGTH_MIN), Toast.LENGTH_LONG).show();
                    } else {
                        reply(FcUrl.reply.CREATE, true);
                    }
                }
                break;
                case STATUS_EDIT: {
                    if (inputReply.getEditableText().toString().length() < MIN_REPLY_LENGTH) {
                        //외마디독백 내용이 없는 경우
                        Toast.makeText(BoardViewer.this, getString(R.string.REPLY_LENGTH_MIN), Toast.LENGTH_LONG).show();
                    } else {
                        // selectedReply was set by editReply, which also switched the status to
                        // edit.
                        replyEdit(selectedReply);
                    }
                }
                break;
            }
        });

        ImageView back = findViewById(R.id.back);
        // Tints the back icon white for the coloured top bar.
        fc.getFunc().fillWhite(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the stored user's own photo next to the input; null and "default" both fall back
        // to the grey placeholder.
        String myImgStr = fc.getPref().getUser().getPhotoUrl();

        if (myImgStr != null) {
            if (myImgStr.equals("default")) {
                myProfilePhoto.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
            } else {
                //프로필 사진 글라이드를 이용하여 로딩
                Glide.with(this)
                        .load(myImgStr)
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(myProfilePhoto);
            }
        } else {
            myProfilePhoto.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
        }

        // The three requests are queued together and can answer in any order; each response
        // handler updates only its own part of the screen.
        loadContent();
        reply(FcUrl.reply.LOAD, true);
        reply(FcUrl.reply.COUNT, true);
    }

    /**
     * Gives every rendered image a long-click that offers saving; it must run after
     * renderer.render, because the image views exist only once the body has been rendered.
     */
    private void registListener() {
        for (int i = 0; i < renderer.getChildCount(); i++) {
            View child = renderer.getChildAt(i);
            // Only direct RelativeLayout children of the renderer are searched, and only their
            // direct AppCompatImageView children get the listener.
            if (child instanceof RelativeLayout) {

                Log.e("MG", child.getClass().getName());

                for (int t = 0; t < ((RelativeLayout) child).getChildCount(); t++) {
                    View imgView = ((RelativeLayout) child).getChildAt(t);
                    if (imgView instanceof AppCompatImageView) {
                        imgView.setOnLongClickListener(v -> {
                            imageEvent((AppCompatImageView) imgView);
                            // Returning false leaves the long click unconsumed, so other handling
                            // of the event still runs.
                            return false;
                        });
                    }
                }
            }
        }
    }

    /**
     * Image Save
     */
    public void imageEvent(AppCompatImageView clickImgView) {
        // A single-item dialog; choosing item 0 remembers the image view and moves on to the
        // permission check.
        CharSequence[] items = {getString(R.string.imageSave)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, (dialog, item) -> {
            if (item == 0) {
                Log.e("MG", "이미지 액션 클릭!");
                selectedImageView = clickImgView;
                this.checkStoragePermission();
            }
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * With permission already granted the image is saved at once; otherwise the request is made
     * and imageSave runs from onRequestPermissionsResult when granted.
     */
    private void checkStoragePermission() {
        Log.e("MG", "퍼미션 체크 시작");
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_CODE_WRITE_PERMISSION);
        } else {
            imageSave();
        }
    }

    /**
     * Saves whatever selectedImageView currently displays; returns quietly when no image was
     * chosen.
     */
    private void imageSave() {
        if (selectedImageView == null) {
            return;
        }

        // The name uses a second-resolution timestamp in yyyyMMddHHmmss form, so two saves within
        // the same second get the same display name.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageName = "KPOP_WORLD_" + now + ".jpg";
        //SD카드에 이미지 저장

        Bitmap localBitmap;
        // A BitmapDrawable's bitmap is reused as is; any other drawable is painted onto a new
        // ARGB_8888 bitmap of its intrinsic width and height.
        if (selectedImageView.getDrawable() instanceof BitmapDrawable) {
            localBitmap = ((BitmapDrawable) selectedImageView.getDrawable()).getBitmap();
        } else {
            Drawable localDrawable = selectedImageView.getDrawable();
            localBitmap = Bitmap.createBitmap(localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            localDrawable.draw(new Canvas(localBitmap));
        }

        // Adds the bitmap to the shared image collection with the generated title and an empty
        // description, then confirms with a toast.
        MediaStore.Images.Media.insertImage(getContentResolver(), localBitmap, imageName, "");
        Toast.makeText(this, getString(R.string.imageSaveComplete), Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens a three-reason report dialog and sends the choice to requestReport; reportType and
     * targetId say what is being reported.
     */
    public void showReportPopup(String reportType, String targetId) {

        String[] items = {getString(R.string.reportReason0), getString(R.string.reportReason1), getString(R.string.reportReason2)};
        // Reset on every opening, so a choice from an earlier dialog cannot be sent by accident.
        selectedReportReason = -1;

        // Passing -1 as the checked item shows no reason preselected; each tap stores the chosen
        // index.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.reportRequest))
                .setSingleChoiceItems(items, selectedReportReason, (dialogInterface, i) -> {
                            // set selected item position
                            selectedReportReason = i;
                        }
                )
                .setPositiveButton(getString(R.string.goReport), null)
                .setNegativeButton(getString(R.string.UPDATE_NO), null)
                .setCancelable(false)
                .show();

        // The positive button's click is replaced after show(), because a button given through the
        // builder always dismisses the dialog; this keeps it open until a reason is picked.
        Button goReportBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        goReportBtn.setOnClickListener(view -> {
            // 아무것도 선택되지 않을 시 토스트
            if (selectedReportReason == -1) {
                Toast.makeText(BoardViewer.this, getString(R.string.pleaseSelectReportReason), Toast.LENGTH_SHORT).show();
            } else {
                // The reason is sent as its index, for example the second reason becomes "1",
                // together with the stored user as reporter.
                requestReport(reportType, targetId, fc.getPref().getUser().getId(), String.valueOf(selectedReportReason));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache when the system runs low on memory.
        Glide.get(BoardViewer.this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets Glide shrink its caches by the same trim level the system reports.
        Glide.get(BoardViewer.this).trimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache when this screen is destroyed.
        Glide.get(BoardViewer.this).clearMemory();
    }

    /**
     * Builds the deep link that a shared short link opens: every post field is appended as a query
     * parameter, each passed through Uri.encode so spaces, ampersands and non-ASCII text survive.
     */
    public Uri getPromotionDeepLink(BOARD boardItem) {
        String text = "https://app-links.example/RtQw";
        text += "?id=" + Uri.encode(boardItem.getId());
        text += "&artistId=" + Uri.encode(boardItem.getArtistId());
        text += "&artistName=" + Uri.encode(boardItem.getArtistName());
        text += "&userId=" + Uri.encode(boardItem.getUserId());
        text += "&title=" + Uri.encode(boardItem.getTitle());
        text += "&thumbUrl=" + Uri.encode(boardItem.getThumbUrl());
        text += "&createDate=" + Uri.encode(boardItem.getCreateDate());
        text += "&modifyDate=" + Uri.encode(boardItem.getModifyDate());
        text += "&userThumb=" + Uri.encode(boardItem.getUserThumb());
        text += "&userName=" + Uri.encode(boardItem.getUserName());
        text += "&userState=" + Uri.encode(boardItem.getUserState());
        text += "&replyCount=" + Uri.encode(boardItem.getReplyCount());
        text += "&likeCount=" + Uri.encode(boardItem.getLikeCount());
        // The like flag is fixed at 0 rather than copied from the sharer's own like state.
        text += "&isLike=0";

        return Uri.parse(text);

    }

    /**
     * Logs a share event, asks Firebase Dynamic Links for a short link wrapping the deep link, and
     * on success opens the system share chooser with a text body.
     */
    public void onDynamicLinkClick(BOARD boardItem) {
        fc.sendEvent(boardItem.getArtistId(), boardItem.getArtistName(), "board", "share");

        Uri dynamicLink = this.getPromotionDeepLink(boardItem);
        String dynamicDomain = "https://app-links.example";

        // Link creation is asynchronous; the listener is tied to this activity and runs once the
        // short link is ready or has failed.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLink)
                .setDomainUriPrefix(dynamicDomain)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(getPackageName()).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Short link created
                        Uri shortLink = task.getResult().getShortLink();
                        try {
                            String body = "KPOP WORLD APP";
                            // The body lists the artist and author names, the post title and the
                            // short link on separate lines.
                            body += "\n\n" + boardItem.getArtistName() + " / " + boardItem.getUserName() + "\n"
                                    + boardItem.getTitle() + "\n";
                            body += "\n" + shortLink.toString();
                            // An ACTION_SEND text intent wrapped in a chooser; a missing target
                            // activity is caught and ignored.
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                            sharingIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sharingIntent, "Share"));
                        } catch (ActivityNotFoundException e) {

                        }
                    } else {
                        // Error
                        Log.e("MG", task.toString());
                    }
                });
    }

    /**
     * Edit and delete menu for the post's author; the listener is set right after show(), before
     * any tap can arrive.
     */
    private void showMorePopup(View v) {
        PopupMenu popup = new PopupMenu(BoardViewer.this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.more_popup, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.edit) {
                    pushEditPage();
                } else if (itemId == R.id.delete) {
                    deleteBoard();
                }
                // Returning true marks every menu tap as handled.
                return true;
            }
        });
    }

    /**
     * Sends the delete request; the server's message is always shown, and only error "false"
     * closes the screen with "isDelete" set so the caller can react.
     */
    private void deleteBoard() {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.board.DELETE,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            String message = responseObj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            if (error.equals("false")) {
                                Intent intent = new Intent();
                                intent.putExtra("isDelete", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both ids come from the post itself, so userId is the author's id, not read from
                // the stored user.
                params.put("boardId", getBoardItem().getId());
                params.put("userId", getBoardItem().getUserId());
                return params;
            }
        };
        fc.getRequestQueue().add(request);
    }

    /**
     * Opens BoardWriter in edit mode with the post and its serialized body; the result comes back
     * with RESULT_CODE_WRITE_SUCCESS.
     */
    private void pushEditPage() {
        checkRightUser();
        // checkRightUser may already have called finish(), in which case nothing else is started.
        if (isFinishing()) return;
        // The body is known only after loadContent has succeeded; until then the user is asked to
        // wait.
        if (contents == null) {
            Toast.makeText(this, getString(R.string.WAITING_FOR_LOADING), Toast.LENGTH_SHORT).show();
        } else {
            Intent goWriter = new Intent(this, BoardWriter.class);
            goWriter.putExtra("type", "edit");
            goWriter.putExtra("board", boardItem);
            goWriter.putExtra("contents", contents);
            startActivityForResult(goWriter, RESULT_CODE_WRITE_SUCCESS);
        }
    }

    /**
     * Send 버튼 Enable 여부 결정 함수
     */
    private void setEnableSend(boolean enabled) {
        // Keeps clickable, enabled and opacity in step; a disabled button is drawn at half
        // opacity.
        if (enabled) {
            sendReply.setClickable(true);
            sendReply.setEnabled(true);
            sendReply.setAlpha(1.0f);
        } else {
            sendReply.setClickable(false);
            sendReply.setEnabled(false);
            sendReply.setAlpha(0.5f);
        }
    }


    /**
     * Instance constants initialize when the activity is constructed, so they are set before
     * onCreate's text watcher first reads them.
     */
    private final int MIN_REPLY_LENGTH = 1;
    private final int MAX_REPLY_LENGTH = 2200;// TEXT CANNOT EXCEED THIS

    /**
     * Puts the reply at index into the input for editing; originalReply must be set before the
     * status becomes edit, because the watcher then trims it.
     */
    public void editReply(int index) {
        selectedReply = index;
        originalReply = adapter.getItem(index).getContents();
        // setText fires the watcher while the status is still send, which can enable the button;
        // the explicit setEnableSend(false) below undoes that until the text actually changes.
        inputReply.setText(originalReply);
        // Places the cursor after the last character of the loaded text.
        inputReply.setSelection(inputReply.getText().length());
        setStatus(STATUS_EDIT);
        setEnableSend(false);
        showSoftKeyboard(inputReply);
    }

    /**
     * Stores the mode and updates the two visual cues: the send or check icon and the blind
     * overlay that acts as cancel.
     */
    private void setStatus(int status) {
        this.STATUS = status;
        switch (status) {
            case STATUS_SEND: {
                /**
                 * 전송 버튼 활성화
                 */
                sendReply.setImageDrawable(fc.getFunc().getDrawSend());
                /**
                 * 취소 버튼 비활성화
                 */
                blind.setVisibility(View.INVISIBLE);
            }
            break;
            case STATUS_EDIT: {
                /**
                 * 완료(수정) 버튼 활성환
                 */
                sendReply.setImageDrawable(fc.getFunc().getDrawCheck());
                /**
                 * 취소 버튼 활성화
                 */
                blind.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Posts the focus request with a 100 ms delay and asks for the keyboard only if the view
     * actually took focus.
     */
    public void showSoftKeyboard(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    /**
     * Clears focus from the focused view and hides the keyboard 50 ms later, using that view's
     * window token.
     */
    public void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        view.clearFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 50);
    }

    /**
     * Posts a like toggle for this post and the stored user; the server answers with the new state
     * and count, which replace the icon and text.
     */
    private void postLike() {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.like.POST_BOARD,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            if (error.equals("false")) {
                                // A missing "isLike" counts as "false", so the empty thumb is
                                // shown.
                                if (responseObj.optString("isLike", "false").equals("true")) {
                                    //좋아요한 상태인 경우
                                    likeBtn.setImageDrawable(fc.getFunc().getDrawThumbUp(true));
                                } else {
                                    //좋아요 아닌 상태
                                    likeBtn.setImageDrawable(fc.getFunc().getDrawThumbUp(false));
                                }

                                // A missing count is shown as "-".
                                String likeCount = responseObj.optString("likeCount", "-");
                                likeCountTxt.setText(likeCount);

                            } else if (error.equals("true")) {
                                String message = responseObj.getString("message");
                                Toast.makeText(BoardViewer.this, message, Toast.LENGTH_SHORT).show();
                            }
                            // Stops the refresh spinner after any parsed answer, success or server
                            // error.
                            mRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("targetId", boardItem.getId());
                params.put("userId", fc.getPref().getUser().getId());
                return params;
            }
        };
        fc.getRequestQueue().add(request);
    }

    /**
     * Does not call the default handler: in edit mode back only returns to send mode, leaving the
     * typed text in place, and in send mode it finishes.
     */
    public void onBackPressed() {
        switch (STATUS) {
            case STATUS_EDIT: {
                setStatus(STATUS_SEND);
            }
            break;
            case STATUS_SEND: {
                finish();
            }
            break;
        }
    }

    /**
     * Animates the button only when the wanted state differs from the current one, so repeated
     * scroll callbacks do not restart the animation; clickability follows visibility.
     */
    public void showGoToTop(boolean show) {
        if (isGoToTopVisible != show) {
            isGoToTopVisible = show;

            if (show) {
                goToTop.startAnimation(goToTopOpen);
                goToTop.setClickable(true);
            } else {
                goToTop.startAnimation(goToTopClose);
                goToTop.setClickable(false);
            }
        }
    }

    /**
     * Builds the POST fields for a reply URL; any URL other than LOAD, CREATE or COUNT yields an
     * empty map.
     */
    private Map<String, String> getReplyParams(String url, boolean isRefresh) {
        Map<String, String> params = new HashMap<>();

        if (url.equals(FcUrl.reply.LOAD)) {
            params.put("boardId", boardItem.getId());

            // The cursor is "0" for the first page or a refresh; otherwise it is the id of the
            // last loaded reply, so the next page continues after it.
            if (adapter == null || isRefresh) {
                params.put("replyId", "0");
            } else {
                params.put("replyId", adapter.getItem(adapter.getCount() - 1).getId());
            }

            String myId = fc.getPref().getUser().getId();
            // The user id is sent only when the stored user has one.
            if (myId != null) {
                params.put("userId", myId);
            }
        } else if (url.equals(FcUrl.reply.CREATE)) {
            params.put("boardId", boardItem.getId());
            params.put("userId", fc.getPref().getUser().getId());

            // The reply is trimmed and URL-encoded before sending, for example "hello world"
            // becomes "hello+world".
            String contentsTxt = inputReply.getEditableText().toString().trim();
            try {
                contentsTxt = URLEncoder.encode(contentsTxt, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.put("contents", contentsTxt);
        } else if (url.equals(FcUrl.reply.COUNT)) {
            // The count request needs only the post id.
            params.put("boardId", boardItem.getId());
        }

        return params;
    }

    /**
     * Saves the edited reply at position; on success the adapter row is updated locally instead of
     * reloading the list.
     */
    private void replyEdit(int position) {
        // The spinner takes the place of the send button until any answer or error arrives.
        sendReply.setVisibility(View.GONE);
        sendReplyLoadingBar.setVisibility(View.VISIBLE);
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.reply.EDIT,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            if (error.equals("false")) {
                                if (FcUrl.reply.EDIT.equals(FcUrl.reply.EDIT)) {
                                    // Writes the untrimmed finalReply into the row, then clears
                                    // the input and returns to send mode.
                                    getAdapter().editContents(position, finalReply);
                                    inputReply.setText("");
                                    hideSoftKeyboard();
                                    setStatus(STATUS_SEND);
                                }
                            } else if (error.equals("true")) {
                                String message = responseObj.getString("message");
                                Toast.makeText(BoardViewer.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs for every parsed or unparsable response, so the send button always
                        // comes back.
                        sendReply.setVisibility(View.VISIBLE);
                        sendReplyLoadingBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(BoardViewer.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        sendReply.setVisibility(View.VISIBLE);
                        sendReplyLoadingBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                /**
                 * edit
                 * 1. reply id
                 * 2. reply contents
                 */
                REPLY replyItem = adapter.getItem(position);
                // arguments
                Map<String, String> params = new HashMap<>();
                // The reply id is read from the adapter row at the moment the params are built.
                params.put("replyId", replyItem.getId());
                // Captured here rather than at click time, which is why the success handler relies
                // on finalReply.
                finalReply = inputReply.getEditableText().toString();

                String contents = finalReply;

                try {
                    // Only the copy sent to the server is URL-encoded; finalReply keeps the
                    // readable text for the list.
                    contents = URLEncoder.encode(contents, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("contents", contents);
                return params;
            }
        };
        getFc().getRequestQueue().add(request);
    }

    /**
     * Sends one reply request for url (LOAD, CREATE or COUNT) and handles its answer by url;
     * isRefresh decides whether a LOAD replaces or appends.
     */
    public void reply(String url, boolean isRefresh) {

        // Only creating a reply swaps the send button for the spinner; loads and counts leave it
        // alone.
        if (url.equals(FcUrl.reply.CREATE)) {
            sendReply.setVisibility(View.GONE);
            sendReplyLoadingBar.setVisibility(View.VISIBLE);
        }

        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            if (error.equals("false")) {
                                if (url.equals(FcUrl.reply.LOAD)) {
                                    ArrayList<REPLY> dataSet = fc.getParse().reply(resultResponse);
                                    // The first page creates the adapter and attaches the footer,
                                    // which marks that more replies may follow.
                                    if (adapter == null) {
                                        adapter = new LIST_REPLY(BoardViewer.this, dataSet);
                                        listView.setAdapter(adapter);

                                        if (listView.getFooterViewsCount() <= 0) {
                                            listView.addFooterView(footer);
                                        }
                                    } else if (isRefresh) {
                                        adapter.setDataSet(dataSet);

                                        if (listView.getFooterViewsCount() <= 0) {
                                            listView.addFooterView(footer);
                                        }
                                    } else {
                                        //다음 페이지를 로딩한 경우
                                        if (dataSet.size() > 0) {
                                            adapter.addDataSet(dataSet);
                                        }
                                    }

                                    // A batch of fewer than 20 rows ends paging by removing the
                                    // footer: 20 rows keep it, 7 rows remove it, and
                                    // onScrollStateChanged then stops requesting.
                                    if (dataSet.size() < 20) {
                                        listView.removeFooterView(footer);
                                    }
                                } else if (url.equals(FcUrl.reply.CREATE)) {
                                    // After posting, the list is reloaded with the same isRefresh
                                    // flag and the count refreshed, then the list scrolls to the
                                    // first reply below the header.
                                    inputReply.setText("");
                                    reply(FcUrl.reply.LOAD, isRefresh);
                                    reply(FcUrl.reply.COUNT, true);
                                    listView.smoothScrollToPosition(1);
                                    hideSoftKeyboard();
                                } else if (url.equals(FcUrl.reply.COUNT)) {
                                    // The count answer's message is shown as the reply count text.
                                    String message = responseObj.getString("message");
                                    replyCountTxt.setText(message);
                                }
                            } else if (error.equals("true")) {
                                String message = responseObj.getString("message");
                                Toast.makeText(BoardViewer.this, message, Toast.LENGTH_SHORT).show();
                            }
                            // Stops the refresh spinner for every parsed answer, since any of the
                            // three start-up requests may be the last to return.
                            mRefreshLayout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        // Restores the send button after every response, including loads and
                        // counts that never hid it.
                        sendReply.setVisibility(View.VISIBLE);
                        sendReplyLoadingBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                        mRefreshLayout.setRefreshing(false);
                        sendReply.setVisibility(View.VISIBLE);
                        sendReplyLoadingBar.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Params are built when the request asks for them, so CREATE reads the input text
                // at that moment.
                return getReplyParams(url, isRefresh);
            }
        };
        fc.getRequestQueue().add(request);
    }

    /**
     * Closes the screen with a toast when the stored user is not the author or is not signed in;
     * callers check isFinishing() afterwards.
     */
    private void checkRightUser() {
        if (!boardItem.getUserId().equals(fc.getPref().getUser().getId())) {
            //수정 권한이 없는 경우
            Toast.makeText(this, getString(R.string.WRONG_USER), Toast.LENGTH_LONG).show();
            finish();
        } else if (!fc.getLogin().isLoggedIn()) {
            //로그인 상태가 아닌 경우
            Toast.makeText(this, getString(R.string.NOT_LOGGED_USER), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Fetches the post body and renders it into the header's editor view.
     */
    private void loadContent() {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.board.LOAD_CONTENTS,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            if (error.equals("false")) {
                                String message = responseObj.getString("message");
                                // Keeps the raw serialized body for pushEditPage before rendering
                                // it.
                                contents = message;
                                EditorContent content = renderer.getContentDeserialized(message);
                                renderer.render(content);
                                // Long-click listeners are attached only after rendering has
                                // created the image views.
                                registListener();
                            } else if (error.equals("true")) {
                                String message = responseObj.getString("message");
                                Toast.makeText(BoardViewer.this, message, Toast.LENGTH_SHORT).show();
                                // A server error closes the viewer, since there is no body to
                                // show.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // arguments
                Map<String, String> params = new HashMap<>();
                params.put("boardId", boardItem.getId());

                return params;
            }
        };
        fc.getRequestQueue().add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the editor is acted on; any other result leaves the screen
        // unchanged.
        if (requestCode == RESULT_CODE_WRITE_SUCCESS) {
            if (resultCode == RESULT_OK) {

                boolean isDelete = data.getBooleanExtra("isDelete", false);

                // A deletion made in the editor is passed on to this screen's caller and the
                // viewer closes; otherwise only the body is reloaded, not the replies.
                if (isDelete) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    loadContent();
                }

            }
        } else if (requestCode == RC_SIGN_IN) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            // On a successful sign-in the current Firebase user is sent to the server through
            // requestAuth.
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseUser user = auth.getCurrentUser();
                if (user != null) {
                    requestAuth(user);
                }
            }
        } else if (requestCode == RESULT_CODE_WRITE_PERMISSION) {
            Log.e("MG", "퍼미션 체크 완료");
            if (resultCode == RESULT_OK) {
                imageSave();
            }
        }
    }

    // The answer to requestPermissions comes here, not to onActivityResult.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // imageSave runs only when the storage request was granted; a denial does nothing.
        if (requestCode == RESULT_CODE_WRITE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imageSave();
        }
    }

    /**
     * Registers the freshly signed-in Firebase user with the server, stores the returned user and
     * updates the input area.
     */
    private void requestAuth(FirebaseUser user) {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.user.AUTH,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            if (error.equals("false")) {

                                // The message field holds the user record, which
                                // fc.getParse().user turns into a USER before it is stored.
                                USER item = fc.getParse().user(responseObj.getString("message"));
                                fc.getPref().setUser(item);
                                // Hiding the overlay unlocks the reply input without reopening the
                                // screen.
                                replyCupBlinder.setVisibility(View.INVISIBLE);

                                //프로필 사진
                                String myImgStr = fc.getPref().getUser().getPhotoUrl();

                                if (myImgStr != null) {
                                    if (myImgStr.equals("default")) {
                                        myProfilePhoto.setImageDrawable(fc.getFunc().getDrawBasicProfile_Grey());
                                    } else {
                                        //프로필 사진 글라이드를 이용하여 로딩
                                        Glide.with(BoardViewer.this)
                                                .load(myImgStr)
                                                .apply(RequestOptions.circleCropTransform())
                                                .transition(DrawableTransitionOptions.withCrossFade())
                                                .into(myProfilePhoto);
                                    }
                                }
                            } else {
                                Toast.makeText(BoardViewer.this, "Error message : " + responseObj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                final String CHARSET = "UTF-8";

                String displayName = null;
                String photoUrl = null;

                try {
                    // A missing display name is sent as "name" and a missing photo as "default",
                    // the same literal the screen treats as no photo.
                    displayName = URLEncoder.encode(user.getDisplayName() == null ? "name" : user.getDisplayName(), CHARSET);
                    photoUrl = URLEncoder.encode(user.getPhotoUrl() == null ? "default" : user.getPhotoUrl().toString(), CHARSET);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                // Provider id and uid are sent as they are; only the name and photo URL are
                // URL-encoded.
                params.put("providerId", user.getProviderId());
                params.put("uid", user.getUid());
                params.put("displayName", displayName);
                params.put("photoUrl", photoUrl);

                return params;
            }
        };

        fc.getRequestQueue().add(request);
    }

    /**
     * Sends one report; the server's message is shown whatever the error flag says.
     */
    private void requestReport(String reportType, String targetId, String reporterId, String reason) {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, FcUrl.report.CREATE,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String resultResponse = new String(response.data);
                            JSONObject responseObj = new JSONObject(resultResponse);

                            String error = responseObj.getString("error");
                            String message = responseObj.getString("message");
                            Toast.makeText(BoardViewer.this, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // the POST parameters:
                params.put("target", reportType);
                params.put("targetId", targetId);
                params.put("reporterId", reporterId);
                params.put("reason", reason);

                return params;
            }
        };
        fc.getRequestQueue().add(request);
    }

    /**
     * Marks the bottom as reached when the list has rows and the last visible index meets the
     * total; onScrollStateChanged acts on this mark once scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //현재 보이는 첫번째 아이템 번호(firstVisibleItem) + 현재 보이는 목록 갯수(visibleItemCount)가

        //전체 아이템 갯수(totalItemCount) 보다 크거나 같다면
        //마지막으로 스크롤 된 것으로 확인

        lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);

        // Counts include the header, so 4 rows scrolled past plus 6 visible gives 10 and shows the
        // button, while 3 plus 6 hides it.
        if (firstVisibleItem + visibleItemCount >= 10) {
            showGoToTop(true);
        } else {
            showGoToTop(false);
        }

    }

    /**
     * Paging starts only after the list has come to rest, not during every scroll frame.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {//스크롤이 이동하지 않을때의 이벤트(즉 스크롤이 멈추었을때).
            if (lastitemVisibleFlag) {//리스트뷰의 마지막 셀의 끝에 스크롤이 이동했을때

                // No footer means the last batch was short, so nothing more is requested.
                if (listView.getFooterViewsCount() <= 0) {
                    return;
                }

                // isRefresh false makes getReplyParams send the last reply id as the cursor and
                // the handler append the new batch.
                reply(FcUrl.reply.LOAD, false);

            }
        }
    }

}
