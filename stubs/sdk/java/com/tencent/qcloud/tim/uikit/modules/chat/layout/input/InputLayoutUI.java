// Stand-in for TUIKit's InputLayoutUI: a text box with a send button and a row of actions (gift, red packet, game, voice and video call), built in code.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class InputLayoutUI extends LinearLayout {
    private final List<InputItemListener> mListeners = new ArrayList<>();
    private final EditText mInput;
    private final LinearLayout mActions;
    private final TextView mRedAction;
    private final TextView mGameAction;
    private final TextView mVoiceAction;
    private final TextView mVideoAction;
    private Consumer<String> mMessageSender;

    public InputLayoutUI(Context context) {
        this(context, null);
    }

    /**
     * Gift, red packet and game show by default; the voice and video calls show once a screen
     * enables them.
     */
    public InputLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row);
        mInput = new EditText(context);
        mInput.setId(R.id.chat_message_input);
        mInput.setHint(R.string.tuikit_input_hint);
        row.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(R.id.send_btn);
        send.setText(R.string.tuikit_input_send);
        send.setOnClickListener(v -> send());
        row.addView(send);
        mActions = new LinearLayout(context);
        addView(mActions);
        action(R.string.tuikit_input_action_gift, InputItemListener::privateSendGift);
        mRedAction = action(R.string.tuikit_input_action_red, InputItemListener::privateSendRed);
        mGameAction = action(R.string.tuikit_input_action_game, InputItemListener::privateGame);
        mVoiceAction = action(R.string.tuikit_input_action_voice, InputItemListener::privateSendVoice);
        mVideoAction = action(R.string.tuikit_input_action_video, InputItemListener::privateSendVideo);
        mVoiceAction.setVisibility(GONE);
        mVideoAction.setVisibility(GONE);
    }

    public void addListener(InputItemListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Receives the typed text, trimmed and not empty, when send is pressed.
     */
    public void setMessageSender(Consumer<String> sender) {
        mMessageSender = sender;
    }

    /**
     * disable hides the action. Otherwise enable shows it at full strength, and without it the
     * action is dimmed but still heard, so the screen can say why it cannot go on.
     */
    public void disableSendVideoAction(boolean disable, boolean enable) {
        setAction(mVideoAction, disable, enable);
    }

    public void disableSendVoiceAction(boolean disable, boolean enable) {
        setAction(mVoiceAction, disable, enable);
    }

    public void disableRedAction(boolean disable) {
        setAction(mRedAction, disable, true);
    }

    public void disableGameAction(boolean disable) {
        setAction(mGameAction, disable, true);
    }

    /**
     * There is no voice-message input here, so there is nothing to hide.
     */
    public void disableAudioInput(boolean disable) {
    }

    public void disableMoreInput(boolean disable) {
        mActions.setVisibility(disable ? GONE : VISIBLE);
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        if (text.isEmpty() || mMessageSender == null) {
            return;
        }
        mMessageSender.accept(text);
        mInput.setText("");
    }

    private TextView action(int textId, Consumer<InputItemListener> call) {
        TextView view = new TextView(getContext());
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setOnClickListener(v -> {
            for (InputItemListener listener : new ArrayList<>(mListeners)) {
                call.accept(listener);
            }
        });
        mActions.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    private static void setAction(View action, boolean disable, boolean enable) {
        action.setVisibility(disable ? GONE : VISIBLE);
        action.setAlpha(enable ? 1f : 0.4f);
    }

    public interface InputItemListener {
        void privateSendVoice();

        void privateSendVideo();

        void privateGame();

        void privateSendRed();

        void privateSendGift();
    }
}
