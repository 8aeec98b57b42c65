/*
 * Lists the comments and replies of one note, fetched by the id passed under "note_id2", and opens
 * a writer for new comments. getData requests the note and turns each entry into a CommentData
 * (type "1") or a ReplyComment (type "2"), keeping server order. It then hands the list and the
 * note's author data to the adapter through the handler. It runs in onCreate and again on every
 * onResume, so returning from the writer reloads the list.
 */
package com.tortavia.xws.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.R;
import com.tortavia.xws.adaper.AllPinglunAdapter;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.bean.CommentData;
import com.tortavia.xws.bean.Note;
import com.tortavia.xws.bean.ReplyComment;
import com.tortavia.xws.gsonbean.notedetails.DetailsNoteData;
import com.tortavia.xws.gsonbean.notedetails.NoteComment;
import com.tortavia.xws.gsonbean.notedetails.NoteDetails;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CommentActivity extends BaseSlideActivity {

    Context context;
    Handler handler = new Handler();
    private ImageView imageBack;
    Button button;
    ListView listview;
    /**
     * A raw list that mixes CommentData and ReplyComment items and is replaced as a whole on each
     * load.
     */
    private List list = new ArrayList();
    AllPinglunAdapter adapter;
    String note_id;
    /**
     * The same Note instance is handed to the adapter in initView, and getData updates it in place
     * rather than replacing it.
     */
    Note note = new Note();
    Gson gson = new Gson();
    List<CommentData> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment,true);
        context = this;
        getData();
        // getData only posts its result to the main thread, which is busy in onCreate, so initView
        // creates the adapter before the posted runnable uses it.
        initView();
    }

    private void initView() {
        imageBack = (ImageView) findViewById(R.id.back);
        imageBack.setOnClickListener(click);
        button = (Button) findViewById(R.id.add_comment);
        button.setOnClickListener(click);
        listview = (ListView) findViewById(R.id.listview_c);
        adapter = new AllPinglunAdapter(list,this,note,uid);
        listview.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first showing sends two requests. Later
        // resumes, such as coming back from WriteCommentActivity, reload the list.
        getData();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.add_comment:
                    Intent intent = new Intent(context,WriteCommentActivity.class);
                    // The writer receives the id under "note_id", while this screen reads it from
                    // "note_id2".
                    intent.putExtra("note_id",note_id);
                    IntentUtils.getInstance().startActivity(mContext, intent);
                    break;
            }
        }
    };

    public void getData(){
        note_id = getIntent().getStringExtra("note_id2");
        String url = "https://service.example/index.php?tp=front/notes&op=getninfo&note_id="+note_id+getParameter();
        OkHttpUtils.get(url)
                .execute((new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        Log.e("result", "onResponse: "+body );
                        final List clist = new ArrayList();
                        NoteDetails notedatails = gson.fromJson(body, NoteDetails.class);
                         DetailsNoteData data = notedatails.getData();
                         final String username =data.getUsername();
                         final String logo = data.getLogo();
                         final String uid = data.getUid();
                        CommentData comm;
                        final NoteComment[] comment = data.getComment();
                        // Entries with a type other than "1" or "2" are dropped. For example,
                        // types 1, 2, 3 yield a comment followed by a reply.
                        for(int i = 0;i<comment.length;i++){
                            comm = new CommentData();
                            final ReplyComment reply = new ReplyComment();
                            NoteComment item = comment[i];
                            if(item.getType().equals("2")){
                                reply.setUsername(item.getUsername());
                                reply.setCommentreply(item.getCommentreply());
                                reply.setReplytime(item.getReplytime());
                                reply.setType(item.getType());
                                reply.setUid(item.getUid());
                                clist.add(reply);
                            }else if(item.getType().equals("1")){
                                comm.setContent(item.getContent());
                                comm.setTime(item.getOntime());
                                comm.setNick(item.getUsername());
                                comm.setIcon(item.getLogo());
                                comm.setType(item.getType());
                                comm.setUid(item.getUid());
                                comm.setCommentId(item.getId());
                                clist.add(comm);
                            }
                        }
                        // The note and list changes run on the handler created with the activity,
                        // so they reach the adapter on its thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                note.setUsername(username);
                                note.setUid(uid);
                                note.setId(note_id);
                                note.setLogo(logo);
                                // The field is swapped to the new list before refresh, so the
                                // field and the adapter reference the same data.
                                list = clist;
                                adapter.refresh(list);
                            }
                        });

                    }
                }));
    }
}
