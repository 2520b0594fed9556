/*
 * Wires an AutoClickService's view fields and click handlers to views found by id under a source
 * view, and tears them down again. The constructor looks up each required view and stores the ones
 * given listeners in fields so unbind can detach them later. It also fills group_control and the
 * controls list on the service. unbind can run once only: it clears target first, so a second call
 * throws, then nulls the service's view fields and removes every listener the constructor set.
 */
package com.mitetro.autoclickerreplay.service;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetro.autoclickerreplay.R;

public class AutoClickService_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and the check in unbind relies on that.
   */
  private AutoClickService target;

  private View addPointView;

  private View hidePointsView;

  private View removePointView;

  private View settingView;

  private View settingsTablePointsView;

  private View shareAppView;

  private View closeView;

  private View recordPointsStartPauseView;

  public AutoClickService_ViewBinding(final AutoClickService target, View source) {
    this.target = target;

    View view;
    target.group_control = Utils.findRequiredView(source, R.id.group_control, "field 'group_control'");
    // findRequiredView fails if the id is absent, and the string names which field or methods
    // needed the view, for the error message.
    view = Utils.findRequiredView(source, R.id.add_point, "method 'addPoint' and method 'addPointExtend'");
    addPointView = view;
    // DebouncingOnClickListener drops a click that comes too soon after an earlier one from any
    // such listener, so a quick double tap calls addPoint once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPoint();
      }
    });
    // The return value comes from addPointExtend, so that method decides whether the long press is
    // consumed and the ordinary click skipped.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.addPointExtend();
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_points, "method 'hidePoints'");
    hidePointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_point, "method 'removePoint'");
    removePointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removePoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'showSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_table_points, "method 'showSettingPoints'");
    settingsTablePointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSettingPoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareApp, "method 'shareApp'");
    shareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'closeService'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeService();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_points_start_pause, "method 'recordPoints'");
    recordPointsStartPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordPoints();
      }
    });
    // The list keeps this order of views, and findRequiredView throws rather than returning null.
    // start_pause is bound only here and gets no handler from this class.
    target.controls = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.start_pause, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.remove_point, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.add_point, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.record_points_start_pause, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.settings_table_points, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.setting, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.close, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.shareApp, "field 'controls'"), 
        Utils.findRequiredView(source, R.id.hide_points, "field 'controls'"));
  }

  @Override
  public void unbind() {
    AutoClickService target = this.target;
    // Blocks a second unbind, because target is cleared before any other step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_control = null;
    target.controls = null;

    // The listeners capture target, so removing them stops views that outlive this binding from
    // keeping the service alive.
    addPointView.setOnClickListener(null);
    addPointView.setOnLongClickListener(null);
    addPointView = null;
    hidePointsView.setOnClickListener(null);
    hidePointsView = null;
    removePointView.setOnClickListener(null);
    removePointView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    settingsTablePointsView.setOnClickListener(null);
    settingsTablePointsView = null;
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    recordPointsStartPauseView.setOnClickListener(null);
    recordPointsStartPauseView = null;
  }
}
