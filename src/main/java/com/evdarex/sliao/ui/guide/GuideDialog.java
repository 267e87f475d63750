package com.evdarex.sliao.ui.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.transform.Rect;

import java.util.Objects;

/**
 * Full-screen transparent dialog that pulses a highlight over one area. The host context must
 * implement GuideDialogListener.
 */
public class GuideDialog extends DialogFragment {
    private static final String ARG_RECT = "rect";

    private View rectVW;
    private ImageView maskIV;

    private Rect mRect;
    private ValueAnimator mRectAnimator;
    private GuideDialogListener mListener;

    public static GuideDialog newInstance(Rect rect) {
        GuideDialog fragment = new GuideDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RECT, rect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRect = requireArguments().getParcelable(ARG_RECT);
        // Back and outside taps cannot dismiss it, so the host has to close it from the rect click
        // callback.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_dialog_guide, container);
        maskIV = root.findViewById(R.id.iv_mask);
        rectVW = root.findViewById(R.id.vw_rect);
        // The rect's four values are used as margins in dp, not as coordinates. For example, a
        // right of 20 puts the highlight's end 20dp from the parent's end.
        ViewUtil.setViewMarginStartInDP(rectVW, mRect.getLeft());
        ViewUtil.setViewMarginEndInDP(rectVW, mRect.getRight());
        ViewUtil.setViewMarginTopInDP(rectVW, mRect.getTop());
        ViewUtil.setViewMarginBottomInDP(rectVW, mRect.getBottom());
        rectVW.setOnClickListener(v -> mListener.onGuideDialogRectClick(GuideDialog.this));
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The listener is taken from the host context, and the rethrow names the host that
            // lacks the interface.
            mListener = (GuideDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement GuideDialogListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pulse runs only while the dialog is resumed and is cancelled again in onPause.
        playRectAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRectAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up here because it is only available once the dialog exists. A
        // transparent background, full size and zero dim leave the drawing to the layout.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0F;
            window.setAttributes(lp);
        }
    }

    private void playRectAnimation() {
        // Cancels any running pulse before starting, so a repeated resume does not stack runs. The
        // animator is created once and reused.
        stopRectAnimation();
        if (mRectAnimator == null) {
            // Scales from 1 to 1.2 in 300ms, then reverses, so one full pulse lasts 600ms and
            // repeats endlessly.
            mRectAnimator = ValueAnimator.ofFloat(1f, 1.2f);
            mRectAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                rectVW.setScaleX(value);
                rectVW.setScaleY(value);
            });
            mRectAnimator.setDuration(300L);
            mRectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        mRectAnimator.start();
    }

    private void stopRectAnimation() {
        if (mRectAnimator != null) {
            mRectAnimator.cancel();
        }
    }

    public interface GuideDialogListener {
        void onGuideDialogRectClick(GuideDialog dialog);
    }
}
