/*
 * Builds a themed dialog from live_dialog with a title, up to two text buttons and a highlight
 * image. The Builder collects the title, button texts and listeners through chained setters.
 * create() then inflates the layout, scales margins and text sizes to the screen, wires the
 * buttons and places the highlight by how many buttons are shown. Clicks pass the dialog and a
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code to the listeners, which must dismiss it themselves if
 * needed.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvovex.R;

import teldenex.appstore.TeldenexStoreApplication;

public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyAlertDialog(Context context) {
        super(context);
    }


    public static class Builder {
        private Context context;
        private String title;

        /**
         * When true, the custom button texts and the direct button-to-listener mapping are used;
         * when false, fixed yes/no texts are shown and the listeners are swapped across the two
         * views.
         */
        private boolean flag;
        /**
         * These three views are assigned in create(); they are read later by the focus listeners
         * and by setPosButtonFocus.
         */
        ImageView hoverImage ;
        TextView posBut ;
        TextView negBut;

        /**
         * These texts are used only when flag is true; null or empty leaves the layout's own text.
         */
        private String posString, negString;
        private View contentView;
        DialogInterface.OnClickListener negativeButtonClickListener,
                positiveButtonClickListener;

        int previousX;

        public Builder(Context context,boolean flag) {
            this.context = context;
            this.flag = flag;
        }


        public Builder setTitle(int title) {
            // Loads the title text from a string resource id.
            this.title = (String) context.getText(title);

            return this;
        }
        public Builder setnegTitle(String negTitle) {
            this.negString = negTitle;
            return this;
        }
        public Builder setposTitle(String posTitle) {
            this.posString = posTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }


        public MyAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Held in a final local so the click listeners below can pass it back to the
            // callbacks.
            final MyAlertDialog dialog = new MyAlertDialog(context
                    ,R.style.dialog);
            View layout = inflater.inflate(R.layout.live_dialog, null);
             layout.setBackgroundResource(R.drawable.dialog_bg);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleText = (TextView) layout
                    .findViewById(R.id.tv_dialog_title);
            titleText.setText(title);
            posBut = (TextView) layout.findViewById(R.id.ibt_dialog_positive);
            negBut = (TextView) layout.findViewById(R.id.ibt_dialog_native);

            LinearLayout butLinear = (LinearLayout) layout.findViewById(R.id.dialog_button_linear);
            RelativeLayout.LayoutParams butLinearPa = (RelativeLayout.LayoutParams)butLinear.getLayoutParams();
            // Margins scale from a 1080-pixel-high design; at screenHeight 720, 720/1080*60 gives
            // 40.
            butLinearPa.bottomMargin = (int) ((float)TeldenexStoreApplication.screenHeight/1080F*60F);
            butLinear.setLayoutParams(butLinearPa);

            RelativeLayout.LayoutParams titleTextPa = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
            titleTextPa.topMargin = (int) ((float)TeldenexStoreApplication.screenHeight/1080F*60F);
            titleText.setLayoutParams(titleTextPa);

            // Sizes are in dip, multiplied by the app-wide frontSize factor.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23F*TeldenexStoreApplication.frontSize);
            posBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25F*TeldenexStoreApplication.frontSize);
            negBut.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25F*TeldenexStoreApplication.frontSize);

            // Counts the buttons that got a listener; buttons without one are hidden, so this is
            // the number shown, and it picks where the highlight goes.
            int num = 0;
            if (flag) {
                if(posString!=null && !posString.equals("")){
                    posBut.setText(posString);
                }
                if(negString!=null && !negString.equals("")){
                    negBut.setText(negString);
                }
                if (positiveButtonClickListener != null) {
                    posBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    ++num;
                } else {
                    posBut.setVisibility(View.GONE);
                }
                if (negativeButtonClickListener != null) {
                    negBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    ++num;
                } else {
                    negBut.setVisibility(View.GONE);
                }
            }else{
                // Here negBut shows the yes text but calls the positive listener, while posBut
                // shows no and calls the negative one.
                negBut.setText(context.getResources().getString(R.string.yes));
                posBut.setText(context.getResources().getString(R.string.no));
                if (positiveButtonClickListener != null) {
                    negBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                    ++num;
                } else {
                    negBut.setVisibility(View.GONE);
                }
                if (negativeButtonClickListener != null) {
                    posBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                    ++num;
                } else {
                    posBut.setVisibility(View.GONE);
                }
            }
           hoverImage = (ImageView)layout.findViewById(R.id.dialog_hover);
            RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
            // With one button, the highlight is 210x107 scaled from a 1920x1080 design, with left
            // margin 195; at 1280x720 that becomes 140x71 with left 130.
            if(num == 1){
                hoverImagePa.width = (int)((float)TeldenexStoreApplication.screenWidth/1920F*210F);
                hoverImagePa.height = (int)((float)TeldenexStoreApplication.screenHeight/1080F*107F);
                hoverImagePa.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth/1920F*195F);
                hoverImagePa.bottomMargin = (int) ((float)TeldenexStoreApplication.screenHeight/1080F*35F);
                hoverImage.setLayoutParams(hoverImagePa);
            }else if(num == 2){
                hoverImagePa.width = (int)((float)TeldenexStoreApplication.screenWidth/1920F*210F);
                hoverImagePa.height = (int)((float)TeldenexStoreApplication.screenHeight/1080F*107F);
                hoverImagePa.leftMargin = (int) ((float)TeldenexStoreApplication.screenWidth/1920F*45F);
                hoverImagePa.bottomMargin = (int) ((float)TeldenexStoreApplication.screenHeight/1080F*35F);
                hoverImage.setLayoutParams(hoverImagePa);

                posBut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
                            // Centers the highlight on the focused button; left 300, width 200 and
                            // a 140-wide highlight give 300+100-70 = 330.
                            hoverImagePa.leftMargin = posBut.getLeft() + posBut.getWidth()/2- hoverImage.getWidth()/2;
                            hoverImage.setLayoutParams(hoverImagePa);
                        }
                    }
                });
                negBut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            RelativeLayout.LayoutParams hoverImagePa = (RelativeLayout.LayoutParams)hoverImage.getLayoutParams();
                            hoverImagePa.leftMargin = negBut.getLeft() + negBut.getWidth()/2- hoverImage.getWidth()/2;
                            hoverImage.setLayoutParams(hoverImagePa);
                        }
                    }
                });

            }

            dialog.setContentView(layout);
            return dialog;
        }
        public void setPosButtonFocus(){
            // Throws if create() has not run yet, since posBut is still null.
            posBut.requestFocus();
        }
    }
}
