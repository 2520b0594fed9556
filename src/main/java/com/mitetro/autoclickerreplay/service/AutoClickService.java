/*
 * Runs as an accessibility service whose single live instance sits in a static field. Other
 * screens reach it through static getters or by sending action intents that onStartCommand
 * handles. The point list's order is the play order, and each point's text is kept equal to its
 * 1-based position. Recording works by flipping the canvas's touchable flag. Playback chains one
 * delayed step at a time on a main-thread Handler, so stopping only has to clear that handler.
 */
package com.mitetro.autoclickerreplay.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.mitetro.autoclickerreplay.App;
import com.mitetro.autoclickerreplay.R;
import com.mitetro.autoclickerreplay.activity.MainActivity;
import com.mitetro.autoclickerreplay.activity.SettingActivity;
import com.mitetro.autoclickerreplay.activity.TablePointsActivity;
import com.mitetro.autoclickerreplay.di.ListCommandModule;
import com.mitetro.autoclickerreplay.ktExt.UtilsApp;
import com.mitetro.autoclickerreplay.point.Point;
import com.mitetro.autoclickerreplay.point.PointBuilder;
import com.mitetro.autoclickerreplay.point.RecentPoint;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import butterknife.Unbinder;

/**
 * Draws the control panel, the full-screen canvas and the points over other apps, records taps
 * into points and plays the points in list order.
 */
public class AutoClickService extends AccessibilityService {
    private static final long DEFAULT_DELAY = 1000;

    /**
     * Set in onCreate and cleared in removeOverlays. isAlive and onStartCommand test it to tell
     * whether this instance is still live.
     */
    public static AutoClickService service;
    public static boolean checkPermPopUP = false;

    public View group_control;
    public List<View> controls;
    /**
     * Filled from ListCommandModule in onCreate, so each service instance starts with a new empty
     * list.
     */
    @Inject
    public List<Point> listCommands;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindowManager windowManager;
    private View controlPanel;
    private View canvas;
    private WindowManager.LayoutParams canvasParams;
    private TextView tvTimer;
    private Unbinder unbinder;
    /**
     * Outlasts hiding and showing the whole overlay: setViewsVisibility keeps hidden markers GONE.
     */
    private boolean pointsHidden;
    private boolean recording;
    private boolean playing;
    private long lastTapTime;

    public static boolean isAlive() {
        return service != null;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, AutoClickService.class));
    }

    public static void requestAction(Context context, String action) {
        context.startService(new Intent(context, AutoClickService.class).setAction(action));
    }

    public static void requestAction(Context context, String action, String key, Point point) {
        context.startService(new Intent(context, AutoClickService.class).setAction(action).putExtra(key, point));
    }

    public static List<Point> getListPoint() {
        // Null while no service runs; callers must check before iterating.
        return service == null ? null : service.listCommands;
    }

    /**
     * Unlike getListPoint, this and getTvTimer assume a running service, so call them only after
     * isAlive returns true.
     */
    public static WindowManager getWM() {
        return service.windowManager;
    }

    public static View getCanvas() {
        return service == null ? null : service.canvas;
    }

    public static TextView getTvTimer() {
        return service.tvTimer;
    }

    /**
     * The macro's total time: every point's delay and duration, as minutes, seconds and
     * milliseconds.
     */
    public static String getTime() {
        // The sum is in ms, and minutes are not capped at 59. Delays 1000 and 250 with durations
        // 74000 and 0 total 75250, shown as 01:15.250. With no service or no points it shows
        // 00:00.000.
        long total = 0;
        if (service != null)
            for (Point point : service.listCommands) total += point.getDelay() + point.getDuration();
        return String.format(Locale.US, "%02d:%02d.%03d", total / 60000, total / 1000 % 60, total % 1000);
    }

    public static void hideViews() {
        if (service != null) service.setViewsVisibility(View.GONE);
    }

    public static void showViews() {
        if (service != null) service.setViewsVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before tvTimer.setText(getTime()) below, which reads the list through this
        // static field.
        service = this;
        App.appComponent.builderServiceComponent().service(this).listCommandModule(new ListCommandModule()).build()
                .inject(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        canvas = new View(this);
        canvas.setOnTouchListener((v, event) -> recordTap(event));
        // Full screen but not touchable at first, so taps fall through to the apps beneath until
        // recordPoints clears the flag.
        canvasParams = overlayParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        windowManager.addView(canvas, canvasParams);

        controlPanel = LayoutInflater.from(this).inflate(R.layout.control_panel, null);
        unbinder = new AutoClickService_ViewBinding(this, controlPanel);
        tvTimer = controlPanel.findViewById(R.id.tvTimer);
        tvTimer.setText(getTime());
        controlPanel.findViewById(R.id.start_pause).setOnClickListener(v -> startPause());
        windowManager.addView(controlPanel, overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, 0));
    }

    /**
     * The same size is used for width and height. FLAG_NOT_FOCUSABLE is always added, so overlays
     * never take key input from the app underneath.
     */
    private WindowManager.LayoutParams overlayParams(int size, int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                UtilsApp.windowsTypeApplicationOverlay, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | flags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one arriving after this instance was torn down, is ignored because the
        // views it would act on are gone.
        String action = intent == null || service != this ? null : intent.getAction();
        if (action != null) switch (action) {
            case "ACTION_CLOSE_SERVICE":
                closeService();
                break;
            case "ACTION_HIDE_VIEWS":
                hideViews();
                break;
            case "ACTION_SHOW_VIEWS":
                showViews();
                break;
            case "ACTION_DUPLICATE_POINT":
                Point original = intent.getParcelableExtra("point");
                // The copy keeps the original's place and delay but goes to the end of the list
                // with the next number and a duration of 0.
                addPointAt(original.getX(), original.getY(), original.getDelay());
                break;
            case "ACTION_DELETE_POINT":
                // The point may come as a parcelled copy, so it is found by its row number.
                Point point = listCommands.remove(Integer.parseInt(((Point) intent.getParcelableExtra("point")).getText()) - 1);
                point.detachToWindow(windowManager, canvas);
                // Renumbers from 1 so each text equals its position again, which the next delete
                // and addPointAt both rely on. Deleting point 2 of 4 leaves 1, 2, 3.
                for (int i = 0; i < listCommands.size(); i++) listCommands.get(i).setText(String.valueOf(i + 1));
                tvTimer.setText(getTime());
                break;
        }
        return START_NOT_STICKY;
    }

    private void setViewsVisibility(int visibility) {
        controlPanel.setVisibility(visibility);
        canvas.setVisibility(visibility);
        for (Point point : listCommands)
            point.setVisible(pointsHidden ? View.GONE : visibility);
    }

    private Point addPointAt(int x, int y, long delay) {
        PointBuilder builder = PointBuilder.Companion.invoke();
        builder.setX(x);
        builder.setY(y);
        builder.setDelay(delay);
        // The numbering is correct only because the list is kept numbered 1 to n.
        builder.setText(String.valueOf(listCommands.size() + 1));
        Point point = new RecentPoint(builder);
        listCommands.add(point);
        point.attachToWindow(windowManager, canvas);
        if (pointsHidden) point.setVisible(View.GONE);
        updateTouchListenerPoint(point);
        tvTimer.setText(getTime());
        return point;
    }

    public void addPoint() {
        // Each point already present shifts the new one 40 px down and right, wrapping every 10.
        // On a 1080×2400 screen with 3 points the new one goes to (660, 920), and the 11th point
        // lands back on (540, 800).
        int step = 40 * (listCommands.size() % 10);
        addPointAt(getResources().getDisplayMetrics().widthPixels / 2 + step,
                getResources().getDisplayMetrics().heightPixels / 3 + step, DEFAULT_DELAY);
    }

    /**
     * A long press adds a point and opens its edit dialog; the press is consumed.
     */
    public boolean addPointExtend() {
        addPoint();
        listCommands.get(listCommands.size() - 1).showEditDialog();
        return true;
    }

    public void removePoint() {
        if (listCommands.isEmpty()) return;
        listCommands.remove(listCommands.size() - 1).detachToWindow(windowManager, canvas);
        tvTimer.setText(getTime());
    }

    public void hidePoints() {
        pointsHidden = !pointsHidden;
        for (Point point : listCommands) point.setVisible(pointsHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * While recording, the canvas takes touches, and each tap becomes a point whose delay is the
     * time since the previous tap.
     */
    public void recordPoints() {
        recording = !recording;
        // Reset on both start and stop, so the first tap of a session is timed from when recording
        // began. Starting at uptime 10000 with taps at 11500 and 12000 gives delays 1500 and 500.
        lastTapTime = SystemClock.uptimeMillis();
        if (recording) canvasParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        else canvasParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowManager.updateViewLayout(canvas, canvasParams);
    }

    private boolean recordTap(MotionEvent event) {
        if (!recording) return false;
        // Only the press makes a point; the move and release events are still consumed by the
        // return below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            addPointAt((int) event.getRawX(), (int) event.getRawY(), now - lastTapTime);
            lastTapTime = now;
        }
        return true;
    }

    private void startPause() {
        if (playing) {
            stopPlaying();
            return;
        }
        if (listCommands.isEmpty()) return;
        playing = true;
        // Markers stop taking touches during play, so touches, dispatched gestures included, pass
        // through them to the app beneath. stopPlaying restores them.
        for (Point point : listCommands) point.setTouchable(false, windowManager);
        play(0);
    }

    private void play(int index) {
        // Running past the last point ends the run, so the list plays once and does not loop.
        if (index >= listCommands.size()) {
            stopPlaying();
            return;
        }
        Point point = listCommands.get(index);
        // Each point waits its own delay, fires, and only then schedules the next, so delays add
        // up: delays 1000 and 500 fire at 1000 ms and 1500 ms. The list is read afresh at each
        // step.
        handler.postDelayed(() -> {
            // A RecentPoint has no gesture of its own: it presses the system Recents button.
            if (point instanceof RecentPoint) performGlobalAction(GLOBAL_ACTION_RECENTS);
            else dispatchGesture(point.getCommand(), null, null);
            play(index + 1);
        }, point.getDelay());
    }

    private void stopPlaying() {
        playing = false;
        // A null token removes every pending step, so a pause stops the chain at once.
        handler.removeCallbacksAndMessages(null);
        for (Point point : listCommands) point.setTouchable(true, windowManager);
    }

    /**
     * Dragging moves the point; a tap opens its edit dialog.
     */
    public void updateTouchListenerPoint(Point point) {
        // The platform's touch slop in px separates a tap from a drag.
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        point.getView().setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float downX, downY;
            private boolean moved;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = point.getX();
                        startY = point.getY();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX), dy = (int) (event.getRawY() - downY);
                        // Once past the slop, the gesture stays a drag even if the finger comes
                        // back. With an 8 px slop, a 5 px wobble still opens the dialog on
                        // release, while a 20 px move drags the point.
                        moved |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                        if (moved) {
                            point.setX(startX + dx);
                            point.setY(startY + dy);
                            windowManager.updateViewLayout(view, point.getParams());
                            canvas.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) point.showEditDialog();
                        break;
                }
                // Always consumed, so the marker keeps receiving the whole gesture.
                return true;
            }
        });
    }

    public void showSetting() {
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(new Intent(this, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void showSettingPoints() {
        startActivity(new Intent(this, TablePointsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void shareApp() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        startActivity(Intent.createChooser(send, getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void closeService() {
        stopSelf();
        // stopSelf does not take down windows, so the overlays are removed here directly. If
        // onDestroy runs later, its call returns early because service is already null.
        removeOverlays();
    }

    /**
     * Runs once, from closeService or onDestroy: every overlay goes and the main button shows
     * play again.
     */
    private void removeOverlays() {
        if (service != this) return;
        // Stopping first cancels pending steps, which would otherwise fire after the windows are
        // gone.
        stopPlaying();
        for (Point point : listCommands) point.detachToWindow(windowManager, canvas);
        windowManager.removeView(controlPanel);
        windowManager.removeView(canvas);
        unbinder.unbind();
        service = null;
        MainActivity.visibleActionButton = true;
        MainActivity.changeButton();
    }

    @Override
    public void onDestroy() {
        removeOverlays();
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
