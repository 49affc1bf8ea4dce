/*
 * Bar that inflates five suggestion text views and two arrow buttons and reports taps to an
 * optional AssistListener. A tap on a suggestion passes that view's current text to onTextPicked.
 * A tap on an arrow passes -1 for left or 1 for right to onDirectionPicked. Views are looked up
 * and wired in each constructor through initViews, so the children exist as soon as construction
 * returns. When no listener is set, taps are dropped.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draledor.browser.R;

public class AssistInputBar extends FrameLayout {

    private TextView suggestionView1;
    private TextView suggestionView2;
    private TextView suggestionView3;
    private TextView suggestionView4;
    private TextView suggestionView5;
    /**
     * May be null or replaced at any time, because both click handlers read it only when a tap
     * happens.
     */
    private AssistListener listener;

    public AssistInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AssistInputBar(Context context) {
        super(context);
        initViews();
    }

    public void setListener(AssistListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The two shared click listeners read the suggestion fields, so those fields must be filled
     * here before any tap. The layout must provide all seven ids with matching view types,
     * otherwise the unchecked casts or the setOnClickListener calls fail during construction.
     */
    private void initViews() {
        inflate(getContext(), R.layout.assist_input_buttons_bar, this);
        suggestionView1 = (TextView) findViewById(R.id.assist_suggestion_one);
        suggestionView1.setOnClickListener(textClickListener);
        suggestionView2 = (TextView) findViewById(R.id.assist_suggestion_two);
        suggestionView2.setOnClickListener(textClickListener);
        suggestionView3 = (TextView) findViewById(R.id.assist_suggestion_three);
        suggestionView3.setOnClickListener(textClickListener);
        suggestionView4 = (TextView) findViewById(R.id.assist_suggestion_four);
        suggestionView4.setOnClickListener(textClickListener);
        suggestionView5 = (TextView) findViewById(R.id.assist_suggestion_five);
        suggestionView5.setOnClickListener(textClickListener);

        ImageButton leftButton = (ImageButton) findViewById(R.id.assist_left);
        leftButton.setOnClickListener(buttonClickListener);
        ImageButton rightButton = (ImageButton) findViewById(R.id.assist_right);
        rightButton.setOnClickListener(buttonClickListener);
    }

    /**
     * One listener serves all five suggestions and picks the source by view id; the text starts
     * empty, so a view with an unmatched id reports an empty string.
     */
    View.OnClickListener textClickListener =  new OnClickListener() {

        @Override
        public void onClick(View v) {
            String text = "";
            switch (v.getId()) {
                case R.id.assist_suggestion_one:
                    text = suggestionView1.getText().toString();
                    break;
                case R.id.assist_suggestion_two:
                    text = suggestionView2.getText().toString();
                    break;
                case R.id.assist_suggestion_three:
                    text = suggestionView3.getText().toString();
                    break;
                case R.id.assist_suggestion_four:
                    text = suggestionView4.getText().toString();
                    break;
                case R.id.assist_suggestion_five:
                    text = suggestionView5.getText().toString();
                    break;
            }
            if (listener != null) {
                listener.onTextPicked(text);
            }
        }
    };
    OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Left maps to -1 and right to 1; any other id leaves 0, and the listener still
            // receives that 0.
            int dirId = 0;
            switch (v.getId()) {
                case R.id.assist_left:
                    dirId = -1;
                    break;
                case R.id.assist_right:
                    dirId = 1;
                    break;
            }
            if (listener != null) {
                listener.onDirectionPicked(dirId);
            }
        }
    };

    /**
     * Implemented by the owner of the bar. onTextPicked gets the tapped suggestion's text, and
     * onDirectionPicked gets -1 for left and 1 for right.
     */
    public interface AssistListener {
        void onTextPicked(String text);
        void onDirectionPicked(int dir);
    }

}
