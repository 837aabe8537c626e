/*
 * A Robolectric test plays the Android host: it starts the local servers through Hosts.all, runs
 * the application setup, builds the game activity and then works through the step names from the
 * example.steps property, which defaults to init,login. For each step it clicks the tagged button,
 * drives any activities the SDK started, prints the game log and saves a picture of the topmost
 * window. Files are numbered by position in the list, so a third step "pay" is saved as
 * 03-pay.png.
 */
package com.ld.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ld.sdk.testing.Hosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 示例启动：扮演 Android 的角色。启动各个替身服务，建出示例游戏界面，依次按下 -Dexample.steps 指定的按钮，
 * 每步之后启动 SDK 打开的界面、让主线程跑完回调、打印回调日志，并把最上层窗口存成 target/example/NN-步骤.png。
 * mvn -q test -Dtest=ExampleRun -Dexample.steps=init,login
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Hosts.all();
        Application app = RuntimeEnvironment.getApplication();
        ExampleGameActivity.onApplicationCreate(app, "example-secret");
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        File dir = new File("target/example");
        dir.mkdirs();
        // Names are split on commas and trimmed; an unknown name is skipped but still uses up its
        // number, so file numbers keep matching list positions.
        String[] steps = System.getProperty("example.steps", "init,login").split(",");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].trim();
            View button = game.get().getWindow().getDecorView().findViewWithTag(step);
            if (button == null) {
                System.out.println("== " + step + ": no such button");
                continue;
            }
            try {
                button.performClick();
                settle();
                Intent intent;
                // Drains every started intent; the game is paused before each new screen is fully
                // set up, and it is resumed only if that screen finished during settle, otherwise
                // it stays paused under it.
                while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                    // Android 把新界面盖在游戏上：游戏暂停，新界面走完创建
                    game.pause();
                    Activity started = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    settle();
                    if (started.isFinishing()) {
                        game.resume();
                        settle();
                    }
                }
            } catch (RuntimeException e) {
                // A runtime exception ends only the current step, and its log and picture are
                // still written.
                System.out.println("== " + step + " stopped: " + e);
            }
            System.out.println("== " + step + "\n" + game.get().log);
            snapshot(new File(dir, String.format("%02d-%s.png", i + 1, step)));
        }
    }

    /** 让后台请求返回，并跑完主线程上到期的回调 */
    private static void settle() throws InterruptedException {
        // Thirty rounds of running due main-thread tasks and sleeping 50 ms give background
        // requests about 1.5 s of real time to post their results; the final idle picks up
        // whatever arrived during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 最上层窗口（界面、对话框或悬浮窗）画成图片 */
    @SuppressWarnings("unchecked")
    private static void snapshot(File file) throws Exception {
        // The window manager's private root-view list is read through reflection and searched from
        // the end, so the most recently added visible root with a non-zero size is drawn; if none
        // qualifies, no file is written.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(instance);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View top = roots.get(i);
            if (top.getWidth() > 0 && top.getHeight() > 0 && top.isShown()) {
                Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                top.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + file);
                return;
            }
        }
    }
}
