/*
 * Stand-in for CircleDialog (com.mylhyl.circledialog), which no registry serves: a dialog with
 * a title, a text or a list of items, and a positive and a negative button.
 */
package com.mylhyl.circledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;

public class CircleDialog {

    public static class Builder {
        private String title;
        private String text;
        private int textColor = 0xFF333333;
        private final TextParams textParams = new TextParams();
        private final ItemsParams itemsParams = new ItemsParams();
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private String positive;
        private View.OnClickListener positiveListener;
        private String negative;
        private View.OnClickListener negativeListener;

        public Builder() {
            textParams.gravity = Gravity.CENTER;
            itemsParams.textColor = 0xFF333333;
        }

        public Builder playLottieAnimation() { return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setText(String text) { this.text = text; return this; }
        public Builder setTextColor(int color) { this.textColor = color; return this; }
        public Builder configText(ConfigText config) { config.onConfig(textParams); return this; }
        public Builder configItems(ConfigItems config) { config.onConfig(itemsParams); return this; }
        /**
         * Button settings go into a throwaway ButtonParams and have no effect in this stub, unlike
         * CircleDialog, which applies them to the buttons.
         */
        public Builder configPositive(ConfigButton config) { config.onConfig(new ButtonParams()); return this; }
        public Builder configNegative(ConfigButton config) { config.onConfig(new ButtonParams()); return this; }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            this.positive = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            this.negative = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            DialogHolder fragment = new DialogHolder();
            fragment.builder = this;
            fragment.show(manager, "CircleDialog");
            return fragment;
        }
    }

    public static class DialogHolder extends DialogFragment {
        Builder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity()).setTitle(builder.title);
            if (builder.text != null) {
                TextView view = new TextView(getActivity());
                view.setText(builder.text);
                view.setTextColor(builder.textColor);
                view.setGravity(builder.textParams.gravity);
                b.setView(view);
            } else if (builder.items != null) {
                ListView list = new ListView(getActivity());
                list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, builder.items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dismiss();
                        builder.itemListener.onItemClick(parent, view, position, id);
                    }
                });
                b.setView(list);
            }
            if (builder.positive != null) b.setPositiveButton(builder.positive, (d, w) -> click(builder.positiveListener));
            if (builder.negative != null) b.setNegativeButton(builder.negative, (d, w) -> click(builder.negativeListener));
            return b.create();
        }

        private void click(View.OnClickListener listener) {
            // Listeners get a null View here, where CircleDialog hands them the clicked button.
            if (listener != null) listener.onClick(null);
        }
    }
}
