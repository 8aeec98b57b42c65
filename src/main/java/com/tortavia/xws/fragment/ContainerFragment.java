/*
 * Acts as a tab container that puts a host page into R.id.main and lets the category button lay a
 * category page over it and take it off again, switching the header between the search views and a
 * title. The tag on imgCategory records which page shows: "1" for the host, "2" for the category
 * page. When the Hawk flag "register" is true, onResume starts a worker thread that waits a second
 * and then messages a main-thread Handler, which clears the flag and opens RegisterSucceedActivity
 * for a result. That result code is then passed either to the host fragment as a SucceedListener
 * or to this fragment, whose succeed opens the category page.
 */
package com.tortavia.xws.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.R;
import com.tortavia.xws.activity.RegisterSucceedActivity;
import com.tortavia.xws.activity.SearchActivity;
import com.tortavia.xws.base.BaseFragment;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.interf.SucceedListener;
import com.tortavia.xws.slidedemo.base.IntentUtils;

@SuppressLint("NewApi")
public class ContainerFragment extends BaseFragment implements View.OnClickListener ,SucceedListener{
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutResource() {
        // The layout must hold the R.id.main container that switchContent and replaceFragment
        // place pages into, plus the header views looked up in onViewCreated.
        return R.layout.activity_container;
    }

    @Override
    public void update() {

    }
    FrameLayout main;
    Fragment fragment;
    ImageView imgCategory,imgSearch;
    EditText edtSearch;
    private TextView title;
    /**
     * Callback handed to the host fragment through setShow, and called by onClick when the user
     * goes back from the category page to the host page.
     */
    public interface YingDaoShow{
        public void show();
    }
    /**
     * Read in onViewCreated only when the host fragment is first created, so setYingDaoShow has to
     * be called before then for the host to receive it.
     */
    private  YingDaoShow show;
    public void setYingDaoShow(YingDaoShow show){
        this.show=show;
    }
    /**
     * Points at this fragment; a RegisterSucceedActivity result of SucceedListener.hot_goods runs
     * succeed here, which opens the category page.
     */
    private SucceedListener hot_goods;
    /**
     * The host fragment cast to SucceedListener; it receives results of
     * SucceedListener.easy_goods.
     */
    private SucceedListener easy_goods;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Handler is created on the main thread, so the delayed message sent from
        // startDialgo's worker thread opens the activity on the UI thread. If the fragment has left
        // its activity by then, "register" stays set and the next onResume schedules it again.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // isAdded guards startActivityForResult, which needs an attached activity. The
                // flag is cleared before the activity opens, so the tip appears once for each time
                // the flag is set.
                if(msg.what==MSG_SHOW_SUCCEED&&isAdded()){
                    Hawk.put("register",false);
                    Log.i("dddd","  "+Hawk.get("register"));
                    startActivityForResult(new Intent(getActivity(),RegisterSucceedActivity.class),RESULT_REQUEST);
                }
            }
        };
        imgCategory=(ImageView)view.findViewById(R.id.imgCategory);
        imgCategory.setOnClickListener(this);
        hot_goods=this;
        edtSearch=(EditText)view.findViewById(R.id.edtSearch);
        imgSearch=(ImageView)view.findViewById(R.id.imgSearch);
        title=(TextView)view.findViewById(R.id.goods_sort);
        // The host fragment is created once per ContainerFragment (its view is kept, so a return to
        // the tab finds it in place); a new ContainerFragment, as after a recreation, shows its own
        // host over any restored one, after popping a restored category page. hot and easy_goods
        // are assigned only in this branch.
        if(hot==null){
            hot= FragmentFactory.createFragment(18);
            ((HostFragment)hot).setShow(show);
            easy_goods=(SucceedListener) hot;
            getFragmentManager().popBackStack();
            switchContent(hot,"host");
        }
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( mContext, SearchActivity.class);
                IntentUtils.getInstance().startActivity(mContext,intent);
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( mContext, SearchActivity.class);
                IntentUtils.getInstance().startActivity(mContext,intent);
            }
        });
    }
    public static final int REQUEST_CODE = 100;
    /**
     * Request code for RegisterSucceedActivity, matched in onActivityResult before its result code
     * is dispatched.
     */
    public static final int RESULT_REQUEST = 0x101;
    /**
     * The Message.what that the worker thread sends and handleMessage checks.
     */
    public static final int MSG_SHOW_SUCCEED = 0x202;
    private Handler handler;
    @Override
    public void onResume() {
        super.onResume();
        //注册成功显示提示
        boolean bol=Hawk.get("register");
        if(bol){
            startDialgo();
        }
    }
    /**
     * Waits 1000 ms off the main thread, then hands off to handler, which exists because
     * onViewCreated runs before onResume. An interrupt during the sleep skips the message.
     */
    private void startDialgo(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Log.i("dddd","  "+Hawk.get("register"));
                    Thread.sleep(1000);
                    handler.sendEmptyMessage(MSG_SHOW_SUCCEED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // login_yd counts down by one on each returning activity while it is positive: from 2 it
        // goes to 1 and then 0, and each of those results stores a Yindao with all four flags true
        // under is_yindao. This runs for every request code.
        int i=Hawk.get("login_yd",0);
        if(i>0){
            Log.i("dddd", "进入");
            Hawk.put("is_yindao",new Yindao(true,true,true,true));
            Hawk.put("login_yd",--i);
        }
        //下边是上一个跳转回来的返回数据部分
        if (requestCode == RESULT_REQUEST) {
            switch (resultCode){
                case SucceedListener.easy_goods:
                    easy_goods.succeed();
                    break;
                case SucceedListener.hot_goods:
                    hot_goods.succeed();
                    break;
            }
        }
    }
    /**
     * Host page instance: null until the first onViewCreated. Because it is a field, it is kept
     * when the view is recreated, so no second host is made.
     */
    Fragment  hot;
    public void switchContent(Fragment to,String tag) {
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // but the change can then be lost if that state is restored. Tag "1" tells onClick that
        // the host page is showing.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main,to,tag).commitAllowingStateLoss();
        imgCategory.setTag("1");
    }

    /**
     * Opens the category page only when the tag is "web" and no "web" fragment exists yet. It adds
     * the page above the host and puts it on the back stack, so popBackStack or the back key
     * removes it. Any other call, including the host case, only pops the back stack and leaves
     * newFragment unattached.
     */
    private void replaceFragment(Fragment newFragment,String tag){
        //创建fragment的事务管理对象
        FragmentTransaction  trasaction = getFragmentManager().beginTransaction();
        if(tag.equals("web")&&getFragmentManager().findFragmentByTag("web")==null){
            try{
                getFragmentManager().beginTransaction();
                trasaction.add(R.id.main,newFragment,tag);
                trasaction.addToBackStack(null);
                trasaction.commitAllowingStateLoss();
            }catch (Exception e){

            }
        }else{
            getFragmentManager().popBackStack();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgCategory:
                // With tag "1" the host page is showing, so a tap opens the category page, hides
                // the search views and shows the title. With tag "2" a tap returns to the host,
                // restores the header and calls show.show(). home_yd_show records which page is
                // showing.
                if(imgCategory.getTag().equals("1")){
                    replaceFragment(FragmentFactory.createFragment(19),"web");
                    imgCategory.setBackgroundResource(R.drawable.back_selector);
                    imgCategory.setTag("2");
                    Hawk.put("home_yd_show",false);
                    imgSearch.setVisibility(View.GONE);
                    edtSearch.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                } else{
                    replaceFragment(FragmentFactory.createFragment(18),"host");
                    imgCategory.setBackgroundResource(R.drawable.type);
                    imgCategory.setTag("1");
                    Hawk.put("home_yd_show",true);
                    imgSearch.setVisibility(View.VISIBLE);
                    edtSearch.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    show.show();
                }
                break;
        }
    }

    @Override
    public void succeed() {
        // Opens the category page like the tag "1" branch of onClick but leaves the search views
        // and title as they are.
        replaceFragment(FragmentFactory.createFragment(19),"web");
        imgCategory.setBackgroundResource(R.drawable.back_selector);
        Hawk.put("home_yd_show",false);
        imgCategory.setTag("2");
    }
}
