/*
 * Screen for entering chat text with an optional emoji grid. The send button puts the plain and
 * rich text into a Bundle under "chatInfo", sets RESULT_OK and finishes; tapping outside clears
 * the text and finishes without setting a result. The grid starts hidden and is shown by the emoji
 * button, which first hides the soft keyboard. Tapping the edit text or giving it focus hides the
 * grid again. Each emoji tap inserts that emoji's code into the edit text.
 */
package com.melnoro.ttkj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.emoji.EmojiKeyboard;
import com.gensee.view.ChatEditText;
import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.ExpressionAdapter;
import com.melnoro.ttkj.widget.AutoMeasureGridLayoutManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 弹幕输入框Activity
 */
public class ChatInputActivity extends BaseActivity implements ExpressionAdapter.ExpressionClickListener {

    @ViewInject(R.id.chat_edit_text)
    private ChatEditText chatEditText;            // 弹幕输入框
    @ViewInject(R.id.chat_avatar_view)
    private RecyclerView emojiList;
    private ExpressionAdapter emojiAdapter;

    private InputMethodManager inputMethodManager;

    /**
     * One xUtils-bound handler serves all four views and branches on the view id.
     */
    @Event({R.id.chat_edit_text, R.id.chat_choose_emoji, R.id.chat_send_message, R.id.input_outside_view})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.chat_edit_text:
                if (emojiList.getVisibility() == View.VISIBLE) {
                    emojiList.setVisibility(View.GONE);
                }
                break;
            case R.id.chat_choose_emoji:
                // The emoji button toggles the grid. The keyboard is hidden only when showing the
                // grid, so the two don't overlap.
                if (emojiList.getVisibility() == View.GONE) {
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(chatEditText.getWindowToken(), 0);
                    emojiList.setVisibility(View.VISIBLE);
                } else {
                    if (emojiList.getVisibility() == View.VISIBLE) {
                        emojiList.setVisibility(View.GONE);
                    }
                }

                // initData normally creates the adapter already, so this usually just refreshes
                // it; the null branch covers a click before that.
                if (emojiAdapter == null) {
                    emojiAdapter = new ExpressionAdapter(context, this);
                    emojiList.setAdapter(emojiAdapter);
                } else {
                    emojiAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.chat_send_message:            // 发送
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Both forms of the text are returned, under the keys "chatText" and "richText".
                bundle.putString("chatText", chatEditText.getChatText());
                bundle.putString("richText", chatEditText.getRichText());
                intent.putExtra("chatInfo", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.input_outside_view:
                // No setResult here, so the caller gets the default canceled result.
                chatEditText.setText("");
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // Fetched during layout lookup so it is ready before any click; Click still checks it for
        // null.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return R.layout.live_chat_input_layout;
    }

    @Override
    protected void initTitleBar2() {
        initView();
    }

    /**
     * The emoji grid stays hidden until the emoji button is tapped.
     */
    private void initView() {
        emojiList.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        EmojiKeyboard.init(context);

        emojiAdapter = new ExpressionAdapter(context, this);
        emojiList.setNestedScrollingEnabled(false);
        emojiList.setHasFixedSize(true);
        emojiList.setAdapter(emojiAdapter);
        // Six emoji per row.
        emojiList.setLayoutManager(new AutoMeasureGridLayoutManager(context, 6));

        chatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reacts only to gaining focus; losing focus leaves the grid as it is.
                if (hasFocus)
                    emojiList.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onExpressionClick(String code, Drawable emojiDrawable) {
        chatEditText.insertAvatar(code, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
