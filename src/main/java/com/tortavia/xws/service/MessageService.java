/*
 * Posts reminder notifications from background threads: a daily sign-in reminder at 10:30 while
 * the "sign_in" Hawk setting is on, and one reminder for each GoodNotity record stored under
 * "goodswarn". Each start resets the volatile running flag and launches one polling thread per
 * reminder. Every thread checks the clock once a second and ends when running is false.
 * Good-reminder threads share the list field and, under a lock on the service, remove their fired
 * record and save the list back.
 */
package com.tortavia.xws.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.R;
import com.tortavia.xws.activity.MainActivity;
import com.tortavia.xws.bean.GoodNotity;

import java.util.Calendar;
import java.util.List;

public class MessageService extends Service {
    private volatile boolean running;
    private List<GoodNotity> list;

    public MessageService() {
    }

    private MyBinder myBinder = new MyBinder();

    public class MyBinder extends Binder{


    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("dddd", "onCreate_Service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("dddd","onSatartCommand");
        running = false;
        // running stays false during this sleep, so loops from an earlier start, which poll once a
        // second, see it and exit before new ones begin.
        try {
            Thread.sleep(2000);//休眠
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        running = true;//控制通知的子线程
        //设置签到提醒
        set_sign_in();
        // Hawk returns null when nothing is stored under the key, and then only the sign-in thread
        // is started.
        list = Hawk.get("goodswarn");//获取商品消息通知

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                GoodNotity gn = list.get(i);
                // The record's index becomes its notification id, so reminders from one start post
                // under separate ids; the id stays fixed even after other records are removed.
                setGoodRemind(gn.getTitle(), gn.getBody(), gn.getTime(), i);
            }

        }

        // START_STICKY asks the system to restart the service after it is killed, which runs this
        // method again and rebuilds the threads from storage.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing running ends every polling loop once its current sleep finishes.
        super.onDestroy();
        running = false;
        Log.i("dddd","该service 已经kill");
    }

    //提醒每天的限时商品及时通知
    private void setGoodRemind(final String title, final String body, final String time, final int tag) {

        new Thread(){
            @Override
            public void run() {
                super.run();
                while (running) {
                    try {
                        Thread.sleep(1000);//休眠
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i("dddd","提醒正在进行"+title);
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int min = c.get(Calendar.MINUTE);
                    // time holds the target hour as a decimal string; a non-numeric value throws
                    // NumberFormatException and ends this thread.
                    int target = new Integer(time) ;
                    // Example: time "10" gives t1 "9:57", and t is built in the same unpadded
                    // form, so the match happens during minute 9:57.
                    String t1 = +(target - 1) + ":57";
                    String t = hour + ":" + min;
                    Log.i("dddd",t1+"    "+t);
                    // Once the target hour has passed, e.g. 11:05 for target 10, the reminder is
                    // dropped without notifying and its record stays stored.
                    if (hour > target){
                        break;
                    }
                    if (t.equals(t1)) {
                        setNotification(title, body, tag);
                        //清除该记录（按内容查找，索引可能已因其他记录被删除而变化）
                        synchronized (MessageService.this) {
                            for (int i = 0; i < list.size(); i++) {
                                GoodNotity gn = list.get(i);
                                if (TextUtils.equals(title, gn.getTitle()) && TextUtils.equals(time, gn.getTime())) {
                                    list.remove(i);
                                    break;
                                }
                            }
                            Hawk.put("goodswarn", list);
                        }
                        // The thread ends after one notification, so each record fires at most
                        // once per start.
                        break;
                    }
                }
            }
        }.start();
    }

    private void setNotification(String title, String body, int tag) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        Intent[] ai = {intent};
        PendingIntent pi = PendingIntent.getActivities(this, 0, ai, 0);

        Notification build = new Notification.Builder(this)
         .setAutoCancel(true)
         .setTicker(body)
         .setContentTitle(title)
         .setContentText(body)
         .setSmallIcon(R.drawable.logo)
         .setDefaults(16)
         .setWhen(System.currentTimeMillis())
         .setContentIntent(pi)
        .build();

        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        nm.notify(tag, build);
    }


    //控制签到通知
    private void set_sign_in() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Runs until the "sign_in" setting is off or running is cleared.
                while (running) {
                    try {
                        Thread.sleep(1000);//休眠
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //判断签到消息是否打开
                    boolean open = Hawk.get("sign_in",false);
                    // The default of false makes the thread exit at once when the setting was
                    // never saved.
                    if (!open){
                        break;
                    }
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int min = c.get(Calendar.MINUTE);
                    String t1 = "10:30";
                    String t = hour + ":" + min;
                    Log.i("dddd",t);
                    // t is unpadded, so "10:30" matches only during minute 30 of hour 10; each
                    // one-second pass in that minute notifies again with id 291, replacing the
                    // shown notification.
                    if (t1.equals(t)) {
                        String content = Hawk.get("sign_content","签到时间到了");
                        setNotification("签到提醒", content, 291);
                    }
                }
            }
        }.start();
    }

}
