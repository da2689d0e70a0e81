// Stand-in for the irshulx editor's Editor: a column of text blocks and image blocks that writes (after render()) or shows a post.
package com.github.irshulx;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.github.irshulx.Components.CustomEditText;
import com.github.irshulx.models.EditorContent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Editor extends LinearLayout {
    private final Map<Object, String> urls = new HashMap<>();
    private EditorListener listener;
    private Typeface typeface;
    private boolean writing;

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignored here; the library's Editor styles heading blocks with these fonts.
     */
    public void setHeadingTypeface(Map<Integer, String> map) {
    }

    /**
     * Only the Typeface.NORMAL entry is loaded and applied to every text block; the library's
     * Editor also uses the bold and italic entries.
     */
    public void setContentTypeface(Map<Integer, String> map) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), map.get(Typeface.NORMAL));
    }

    /**
     * Ignored here, as are the image and list item layouts below; the library's Editor builds its
     * blocks from these layouts.
     */
    public void setDividerLayout(int layout) {
    }

    public void setEditorImageLayout(int layout) {
    }

    public void setListItemLayout(int layout) {
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    public void render() {
        writing = true;
        removeAllViews();
        addView(text(""));
    }

    /**
     * Every node not typed "img" becomes a plain text block from its first string; the library's
     * Editor also renders headings, lists, dividers and other block types.
     */
    public void render(EditorContent content) {
        removeAllViews();
        for (EditorContent.Node node : content.nodes) {
            String value = node.content.get(0);
            if ("img".equals(node.type)) {
                String uuid = UUID.randomUUID().toString();
                urls.put(uuid, value);
                addView(image(null, value, uuid));
            } else {
                addView(text(value));
            }
        }
    }

    public EditorContent getContentDeserialized(String json) {
        return new Gson().fromJson(json, EditorContent.class);
    }

    public String getContentAsSerialized() {
        EditorContent content = new EditorContent();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            content.nodes.add(child instanceof CustomEditText
                    ? new EditorContent.Node("INPUT", ((CustomEditText) child).getText().toString())
                    : new EditorContent.Node("img", urls.get(child.getTag())));
        }
        return new Gson().toJson(content);
    }

    public void insertImage(Bitmap bitmap) {
        String uuid = UUID.randomUUID().toString();
        View focus = findFocus();
        int index = focus instanceof CustomEditText ? indexOfChild(focus) + 1 : getChildCount();
        addView(image(bitmap, null, uuid), index);
        View after = text("");
        addView(after, index + 1);
        after.requestFocus();
        listener.onUpload(bitmap, uuid);
    }

    public void onImageUploadComplete(String url, String uuid) {
        urls.put(uuid, url);
    }

    public void onImageUploadFailed(String uuid) {
        removeView(findViewWithTag(uuid));
    }

    public void insertLink() {
        final View focus = findFocus();
        final EditText input = new EditText(getContext());
        input.setHint("https://");
        new AlertDialog.Builder(getContext())
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    CustomEditText block = focus instanceof CustomEditText ? (CustomEditText) focus : text("");
                    if (block.getParent() == null) {
                        addView(block);
                    }
                    String url = input.getText().toString().trim();
                    Editable text = block.getText();
                    int start = Math.max(block.getSelectionStart(), 0);
                    text.insert(start, url);
                    text.setSpan(new URLSpan(url), start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                })
                .show();
    }

    private CustomEditText text(String value) {
        final CustomEditText text = new CustomEditText(getContext());
        text.setText(value);
        text.setTypeface(typeface);
        text.setBackground(null);
        if (writing) {
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.onTextChanged(text, s);
                }
            });
        } else {
            text.setKeyListener(null);
            Linkify.addLinks(text, Linkify.WEB_URLS);
        }
        return text;
    }

    private View image(Bitmap bitmap, String url, String uuid) {
        final RelativeLayout block = new RelativeLayout(getContext());
        block.setTag(uuid);
        AppCompatImageView view = new AppCompatImageView(getContext());
        view.setAdjustViewBounds(true);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            Glide.with(getContext()).load(url).into(view);
        }
        block.addView(view, -1, -2);
        if (writing) {
            TextView remove = new TextView(getContext());
            remove.setText(" X ");
            remove.setTextColor(0xffffffff);
            remove.setBackgroundColor(0x80000000);
            remove.setOnClickListener(v -> removeView(block));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            block.addView(remove, params);
        }
        return block;
    }
}
