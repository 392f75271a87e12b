/*
 * Butter Knife binding that fills bgContainer with the required mainBgContainer layout when built,
 * and nulls it together with the target on unbind, after which a further unbind throws
 * IllegalStateException.
 */
package com.brivitix.timer.nosail;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.bgContainer = finder.findRequiredViewAsType(source, R.id.mainBgContainer, "field 'bgContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bgContainer = null;

    this.target = null;
  }
}
