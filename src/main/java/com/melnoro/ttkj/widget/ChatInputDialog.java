/*
 * A bottom-anchored, full-width chat input dialog. The user types into a ChatEditText or picks
 * emoji from a six-column grid, and the send button passes plain and rich text to an
 * OnSendListener and closes the dialog. The constructor builds everything through initViews, which
 * sets up the emoji grid and listeners before attaching the content and sizing the window. The
 * keyboard and the grid take turns: showing the dialog raises the keyboard after a delay, the
 * emoji button hides the keyboard and then reveals the grid, and tapping the text field hides the
 * grid.
 */
package com.melnoro.ttkj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.emoji.EmojiKeyboard;
import com.gensee.view.ChatEditText;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.ExpressionAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class ChatInputDialog extends Dialog implements View.OnClickListener, ExpressionAdapter.ExpressionClickListener {
    private ChatEditText editText;
    private RecyclerView avatarView;
    private Button sendButton;
    private ImageView emojiButton;
    private ExpressionAdapter avatarAdapter;
    private OnSendListener sendListener;
    private View rootView;
    private Activity activity;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;

    public ChatInputDialog(Context context, int themeResId, OnSendListener onSendListener) {

        super(context, themeResId);
        sendListener = onSendListener;
        // Creating the dialog with a non-Activity context throws ClassCastException here. The
        // Activity is needed for runOnUiThread and for the adapter.
        activity = (Activity) context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        initViews(context);

    }

    @SuppressWarnings("deprecation")
    private void initViews(Context context) {

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        rootView = inflater.inflate(R.layout.live_chat_input_layout, null);

        editText = (ChatEditText) rootView.findViewById(R.id.chat_edit_text);
        avatarView = (RecyclerView) rootView.findViewById(R.id.chat_avatar_view);
        sendButton = (Button) rootView.findViewById(R.id.chat_send_message);
        emojiButton = (ImageView) rootView.findViewById(R.id.chat_choose_emoji);
        editText.requestFocus();

        initAvatarList();
        bindListeners();

        Window window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        // requestFeature must come before setContentView, or the window throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the default display's pixel width read once at construction; nothing here
        // updates it later.
        params.width = d.getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initAvatarList() {
        EmojiKeyboard.init(activity);
        avatarAdapter = new ExpressionAdapter(activity, this);
        avatarView.setNestedScrollingEnabled(false);
        avatarView.setHasFixedSize(true);
        avatarView.setAdapter(avatarAdapter);
        // setHasFixedSize(true) means adapter changes do not trigger a re-measure, so the grid's
        // size comes from AutoMeasureGridLayoutManager when the RecyclerView is laid out.
        avatarView.setLayoutManager(new AutoMeasureGridLayoutManager(activity, 6));
    }


    private void bindListeners() {
        emojiButton.setOnClickListener(this);
        editText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The keyboard is requested only in the show callback, once the dialog's window exists and
        // the edit text is attached to it.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard(editText);
            }
        });
    }

    /**
     * 软键盘显示
     */
    private void showKeyboard(final ChatEditText editText) {
        if (editText == null)
            return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (inputMethodManager == null)
            return;
        // showSoftInput runs 200 ms later, posted back to the UI thread from the Timer's thread.
        // Each call creates a new Timer.
        Timer timer = new Timer();
        // TimerTask.run executes on the Timer's own thread, which is why showSoftInput is posted
        // back through activity.runOnUiThread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        }, 200);
    }

    /**
     * 软键盘隐藏
     */
    private void hideKeyboard(ChatEditText editText) {
        if (editText == null) return;
        // Clearing focus first and then hiding with the edit text's window token closes the
        // keyboard that belongs to this dialog's window.
        editText.clearFocus();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onExpressionClick(String value, Drawable drawable) {
        editText.insertAvatar(value, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_edit_text:
                // Closing the grid on a tap in the field keeps the grid and the keyboard from both
                // being open.
                if (avatarView.getVisibility() == View.VISIBLE) {
                    avatarView.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_choose_emoji:
                if (avatarView.getVisibility() == View.GONE) {
                    hideKeyboard(editText);
                    // The grid appears 45 ms after the keyboard is hidden. setVisibility runs
                    // through runOnUiThread because the TimerTask runs on a background thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    avatarView.setVisibility(View.VISIBLE);
                                }
                            });

                        }
                    }, 45);
                }
                // avatarAdapter is already set by initAvatarList during construction, so this
                // normally takes the refresh branch, even when the grid was already visible.
                if (avatarAdapter == null) {
                    avatarAdapter = new ExpressionAdapter(activity, this);
                    avatarView.setAdapter(avatarAdapter);
                } else {
                    avatarAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.chat_send_message:
                String textContent = editText.getChatText();
                String richText = editText.getRichText();
                // Without a listener the text is read but not sent, and the dialog stays open.
                if (sendListener != null) {
                    sendListener.onSend(textContent, richText);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Gets getChatText's plain text and getRichText's rich text, just before the dialog is
     * dismissed.
     */
    public interface OnSendListener {
        void onSend(String textContent, String richText);
    }

    /**
     * Empties the text and hides the grid; it does not change whether the dialog is showing.
     */
    public void clearInput() {
        editText.setText("");
        avatarView.setVisibility(View.GONE);
    }

}
