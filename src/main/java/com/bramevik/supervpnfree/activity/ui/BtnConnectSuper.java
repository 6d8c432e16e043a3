/*
 * Compound connect control that inflates a layout holding a background image and a button, then
 * maps each ConnectButton state to a background drawable, an enabled flag and a label. Callers
 * drive it through the show methods. The connecting and disconnecting states disable the button so
 * it cannot be pressed mid-transition, and click listeners are forwarded to the inner button.
 */
package com.bramevik.supervpnfree.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.ui.view.connect.ConnectButton;

import free.blue.internet.proxy.R;

public class BtnConnectSuper extends LinearLayout implements ConnectButton {
	
	public ImageView connectBackground;
	public Button connectButton;
	
	public BtnConnectSuper(Context context) {
		// Passes null attributes so both constructors share one inflation path.
		this(context, null);
	}

	public BtnConnectSuper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this layout, so the lookups below search the
		// inflated children.
		View v = inflater.inflate(R.layout.btn_connect_super_layout, this, true);
		
		connectBackground = (ImageView) v.findViewById(R.id.btnConnectBg);
		connectButton = (Button) v.findViewById(R.id.btnConnect);
	}

	/**
	 * The empty body means animations passed to this view are never started.
	 */
	@Override
	public void startAnimation(Animation animation) {
	}
	
	@Override
	public void clearAnimation() {

	}

	@Override
	public void showConnecting() {
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_doing);
		connectButton.setEnabled(false);
		connectButton.setText(R.string.btn_connecting);
	}

	@Override
	public void showDisconnected() {
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_off);
		connectButton.setEnabled(true);
		connectButton.setText(R.string.btn_connect);
	}

	@Override
	public void showConnected() {
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_on);
		connectButton.setEnabled(true);
		connectButton.setText(R.string.btn_disconnect);
	}

	@Override
	public void showDisconnecting() {
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_doing);
		connectButton.setEnabled(false);
		connectButton.setText(R.string.btn_disconnecting);
	}

	@Override
	public void showIdle() {
		// Same look as showDisconnected.
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_off);
		connectButton.setEnabled(true);
		connectButton.setText(R.string.btn_connect);
	}

	@Override
	public void showError() {
		connectBackground.setBackgroundResource(R.drawable.super_connect_bg_error);
		connectButton.setEnabled(true);
		connectButton.setText(R.string.btn_retry);
	}

	@Override
	public void setOnClickListener(android.view.View.OnClickListener clicked) {
		// Registers the listener on the inner button rather than on this layout, so only taps on
		// the button fire it.
		connectButton.setOnClickListener(clicked);
	}


}
