/*
 * Bottom popup for picking one string from a caller-supplied array with a NumberPicker, closed by
 * the caller's OK click listener or by tapping above the content. The picker shows the array
 * entries as labels for indices 0 to length-1, and its change listener stores the chosen index as
 * text in pos. getPos turns that text back into an index and returns the matching array entry.
 */
package com.valneren.btsjls.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.valneren.btsjls.R;

public class SelectJobPopupWindow extends PopupWindow{
    String [] jobArray = new String[]{};
    String curJob="";
    /**
     * Decimal text of the last picked index; it stays empty until the picker is first moved and is
     * then read as 0.
     */
    String pos="";
    private View jobView;
    private Button btn_ok;
    private NumberPicker np_job;

    public SelectJobPopupWindow(Activity context, String [] jobArray, View.OnClickListener jobItemsOnClick) {
        super(context);
        this.jobArray=jobArray;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        jobView = inflater.inflate(R.layout.job_dialog, null);

        np_job=(NumberPicker)jobView.findViewById(R.id.np_job);
        btn_ok   = (Button) jobView.findViewById(R.id.btn_ok);

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change only by scrolling.
        np_job.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np_job.setDisplayedValues(jobArray);
        np_job.setMinValue(0);
        // The array needs at least one entry, since the maximum becomes length-1.
        np_job.setMaxValue(jobArray.length-1);
        np_job.setValue(0);
        btn_ok.setOnClickListener(jobItemsOnClick);
        setContentView(jobView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // dismiss when tapping above the popup content
        jobView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop of pop_layout and event.getY are both in jobView coordinates, so a finger
                // lifted above the content dismisses; every touch is consumed.
                int height = jobView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        np_job.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                pos=""+newVal;
            }
        });
    }
    public String getPos(){
        if("".equals(pos)){
            pos="0";
        }
        // Example: scrolling to the third entry sets pos to "2", and this returns jobArray[2].
        return jobArray[Integer.parseInt(pos)];
    }
}
