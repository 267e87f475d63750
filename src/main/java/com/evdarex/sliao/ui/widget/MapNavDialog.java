/*
 * Offers two map choices in a full-width sheet at the bottom of the screen. onAttach binds the
 * host activity as listener, onCreateDialog wires the choices to it, and onStart pins the window
 * to the bottom. Cancel only dismisses; each map choice dismisses and then calls the matching
 * listener method.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

/**
 * Bottom sheet to choose the map app that navigates to a place. The host must implement
 * MapNavDialogListener; every choice closes the sheet.
 */
public class MapNavDialog extends DialogFragment {

    /**
     * Set in onAttach; the click lambdas assume it is non-null.
     */
    private MapNavDialogListener mListener;

    public static MapNavDialog newInstance() {
        return new MapNavDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_map_nav, null);
        view.findViewById(R.id.tv_baidu).setOnClickListener(v -> {
            // Dismissing first lets the host open another screen without the sheet still showing.
            dismiss();
            mListener.mapNavDialogBaidu();
        });
        view.findViewById(R.id.tv_gaode).setOnClickListener(v -> {
            dismiss();
            mListener.mapNavDialogGaode();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Attaching to a context that does not implement the listener fails at once with a
            // message naming that context.
            mListener = (MapNavDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement MapNavDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with BOTTOM gravity makes the dialog span the screen edge to edge
            // at the bottom.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    public interface MapNavDialogListener {
        void mapNavDialogBaidu();

        void mapNavDialogGaode();
    }
}
