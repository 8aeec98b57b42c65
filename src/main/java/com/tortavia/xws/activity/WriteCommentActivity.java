/*
 * Collects a comment on a note, or a reply to an existing comment, and posts it. A "hinttext"
 * extra puts the screen in reply mode by setting the title to the reply label; the send handler
 * later chooses reply or comment by comparing that title. Sending needs non-empty text with no
 * emoji. It starts the post and closes the screen at once, without waiting for the server.
 */
package com.tortavia.xws.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.common.IsContainsEmoji;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 评论
 */
public class WriteCommentActivity extends BaseSlideActivity {
    private EditText writeComment;
    private ImageView back;
    private TextView issue;
    private ImageView atOther;
    private ImageView biaoqing;

    private LinearLayout linearLayout;
    private TextView commentTitle;
    String hinttext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_writecomment, true);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard as the screen opens so the user can type right away.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // initView must run before getIntentData and setListener, because both use the views it
        // finds.
        initView();
        writeComment.requestFocus();

        getIntentData();
        setListener();

    }

    private void getIntentData() {
        hinttext = getIntent().getStringExtra("hinttext");

        // Without the extra, the hint and title keep their layout values and the screen stays in
        // comment mode.
        if (hinttext != null) {
            writeComment.setHint(hinttext);
            commentTitle.setText("回复评论");
        }

    }

    private void initView() {
        commentTitle= (TextView) findViewById(R.id.commentTitle);
        writeComment = (EditText) findViewById(R.id.write_comment);
        back = (ImageView) findViewById(R.id.back_w);
        issue = (TextView) findViewById(R.id.issue_w);
        atOther = (ImageView) findViewById(R.id.atother);
        biaoqing = (ImageView) findViewById(R.id.biaoqing);

        linearLayout = (LinearLayout) findViewById(R.id.line_edit);
    }


    private void setListener() {

        back.setOnClickListener(clickListener);
        issue.setOnClickListener(clickListener);
        atOther.setOnClickListener(clickListener);
        biaoqing.setOnClickListener(clickListener);
        linearLayout.setOnClickListener(clickListener);

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_w:
                    finish();
                    break;
                case R.id.issue_w:
                    // Only an exactly empty string is refused; text made only of spaces passes
                    // this check.
                    if (!writeComment.getText().toString().equals("")) {
                        // The mode is read back from the title text set in getIntentData, so a
                        // change to that label in one place must be matched in the other.
                        if(commentTitle.getText().toString().equals("回复评论")){
                            if (!IsContainsEmoji.containsEmoji(writeComment.getText().toString())) {
                                postReply(writeComment.getText().toString());
                                // finish runs right after the request is queued, so the outcome is
                                // only logged and never shown to the user.
                                finish();
                            } else {
                                Toast.makeText(mContext, "请填写评论内容（暂不支持emoji表情）", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            if (!IsContainsEmoji.containsEmoji(writeComment.getText().toString())) {
                                postComment(writeComment.getText().toString());
                                finish();
                            } else {
                                Toast.makeText(mContext, "请填写评论内容（暂不支持emoji表情）", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(WriteCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Tapping the edit area focuses the text field and toggles the keyboard.
                case R.id.line_edit:
                    openKeyBoard();
                    break;

            }
        }
    };


    public void postReply(String replyContent) {
        // A reply needs the note_id and commentid extras. Both are put into the query string as
        // they are, so a missing extra is sent as "null".
        String note_id = getIntent().getStringExtra("note_id");
        String id = getIntent().getStringExtra("commentid");
        String url = "http://notes.example/index.php?tp=front/notes&content=reply&op=commentreplay&id=" + id + "&note_id=" + note_id + getParameter();
        Log.d("result", "postReply: "+url);
        OkHttpUtils
                .post(url)
                .params("content", replyContent)
                .execute(
                        new StringCallback() {


                            @Override
                            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                                Log.e("result", "onResponse: @@@@@@@@@@@@@@回复评论" + s);
                            }

                        }
                );
    }

    //    发表评论
    public void postComment(String comContent) {
        String note_id = getIntent().getStringExtra("note_id");
        // The comment text goes in the form body; only note_id and getParameter() go into the URL.
        // The empty callback discards the response.
        String url = "http://notes.example/index.php?tp=front/notes&pt=1&op=addcomment&note_id=" + note_id + getParameter();
        Log.d("result", "postComment: "+url);
        OkHttpUtils
                .post(url)
                .params("content", comContent)
                .execute(
                        new StringCallback() {

                            @Override
                            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                            }
                        }
                );
    }


    private void openKeyBoard() {
        writeComment.requestFocus();
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
        // second tap on the edit area can close it.
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(WriteCommentActivity.this.INPUT_METHOD_SERVICE);
        mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
