/*
 * Builds a progress-and-message dialog whose views are found at runtime by resource name instead
 * of compiled ids. The constructor calls initViews, which takes one of two paths. If a layout
 * named by a decoded string exists, it inflates that layout, orders the header and footer by a
 * stored layoutMode, and sizes the content and icon differently for landscape and portrait.
 * Otherwise it inflates a fallback layout in a wrap-content window and looks the views up on the
 * dialog. The click handlers read the listener fields when a click happens, so the setters may be
 * called after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.LogUtils;
import app.device.PrefsUtils;
import app.deviceinfo.DeviceInfo;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.text.DecimalFormat;

/**
 * Holds the views found by initViews. Which fields get filled depends on the path taken:
 * progressText, progressIcon and titleView are assigned only in the fallback path, and the three
 * layouts only in the inflated-config path.
 */
public class CustomDialog extends Dialog{
	
	public LinearLayout contentLayout, headerLayout, footerLayout;
	public View positiveButton;
	public View negativeButton;
	/**
	 * A null listener makes a click on its button do nothing, because the wired handler checks the
	 * field for null first.
	 */
	public View.OnClickListener positiveListener = null;
	public View.OnClickListener negativeListener = null;
	public ImageView iconView;
	public TextView messageView;
	public ImageView closeButton;
	public TextView titleView;
	public TextView progressText;
	public ImageView progressIcon;
	
	/**
	 * Read from preferences with a default of 0. A value of 0 places the footer below the header,
	 * 1 places the header below the footer, and any other value keeps the inflated layout's own
	 * arrangement.
	 */
	public int layoutMode = 0;
	/**
	 * These hold 0 until initViews resolves them. getIdentifier also returns 0 when a name has no
	 * resource.
	 */
	public int headerId = 0;
	public int footerId = 0;
	
	public TextView percentText;

	/**
	 * Builds every view at once. message must not be null, because initViews calls
	 * message.length().
	 */
	public CustomDialog(Context context, int progress, String message) {
		super(context);
		initViews(context, progress, message);
	}
	
	/**
	 * progress is a fraction, so 0.5 is shown as (int)(50.0) = 50 between two decoded affixes. A
	 * value of zero or less changes nothing. The method also has no effect unless the fallback
	 * path found both views.
	 */
	public void setProgress(float progress) {
		if(progress>0 && progressText != null && progressIcon != null) {
			this.progressText.setText(StringDecoder2.decode(new byte[]{}, 87) +(int)(progress * 100)+ByteStringDecoder.decode(new byte[]{}, 214));
			progressText.setVisibility(View.VISIBLE);
			progressIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Passing null hides the button and clears the handler. negativeButton is dereferenced without
	 * a check, so the chosen layout must contain it.
	 */
	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeButton.setVisibility(null == negativeListener ? View.GONE : View.VISIBLE);
		this.negativeListener = negativeListener;
	}
	
	/**
	 * Here progress is a whole percentage and message is the text to scroll. Neither path keeps a
	 * reference to the inflated root.
	 */
	public void initViews(Context context, int progress, String message) {
		Resources r = getContext().getResources();
		String packageName = getContext().getPackageName();
		// The result picks the path: a positive id means the config layout exists, and 0 means the
		// fallback is used.
		int configViewId = r.getIdentifier(ByteStringDecoder.decode(new byte[]{}, 189), ByteStringDecoder.decode(new byte[]{}, 76), packageName);
		
		layoutMode = PrefsUtils.getInt(StringDecoder2.decode(new byte[]{}, 38), StringDecoder2.decode(new byte[]{}, 99), 0);
		LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 89), ByteStringDecoder.decode(new byte[]{}, 151) + layoutMode + StringDecoder2.decode(new byte[]{}, 83) + progress);
		if(configViewId>0) {
			RelativeLayout configView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(configViewId, null);
			int contentViewId = getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 74),ByteStringDecoder.decode(new byte[]{}, 181),getContext().getPackageName());
			int iconViewId = getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 197),ByteStringDecoder.decode(new byte[]{}, 203),getContext().getPackageName());
			contentLayout = (LinearLayout)configView.findViewById(contentViewId);
			iconView = (ImageView)configView.findViewById(iconViewId);
			String messageViewName = ByteStringDecoder.decode(new byte[]{}, 49);
			int textMessageId = getContext().getResources().getIdentifier(messageViewName, StringDecoder2.decode(new byte[]{}, 14), getContext().getPackageName());
			messageView = (TextView)configView.findViewById(textMessageId);
			percentText = (TextView)configView.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 117), ByteStringDecoder.decode(new byte[]{}, 239), getContext().getPackageName()));
			positiveButton = configView.findViewById(getContext().getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 220), ByteStringDecoder.decode(new byte[]{}, 241), getContext().getPackageName()));
			negativeButton = configView.findViewById(getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 210), ByteStringDecoder.decode(new byte[]{}, 222), getContext().getPackageName()));
			closeButton = (ImageView)configView.findViewById(getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 27), getContext().getPackageName()));

			// The header and footer ids are kept because the RelativeLayout rules below use them
			// as anchors.
			headerId = getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 179), ByteStringDecoder.decode(new byte[]{}, 36), getContext().getPackageName());
			footerId = getContext().getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 158), ByteStringDecoder.decode(new byte[]{}, 216), getContext().getPackageName());
			
			headerLayout = (LinearLayout)configView.findViewById(headerId);
			footerLayout = (LinearLayout)configView.findViewById(footerId);
			// A new LayoutParams object replaces any rules set in XML for the moved view. Only the
			// BELOW rule and the 10dp top margin remain.
			if(layoutMode==0){
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, headerId);
				layoutParams.topMargin = DeviceInfo.dp2px(context, 10);
				footerLayout.setLayoutParams(layoutParams);
			}else if(layoutMode==1){

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, footerId);
				layoutParams.topMargin = DeviceInfo.dp2px(context, 10);
				headerLayout.setLayoutParams(layoutParams);
			}

			//更新进度
			if(progress > 0){
				DecimalFormat f = new DecimalFormat(StringDecoder2.decode(new byte[]{}, 99)); 
				// The percentage becomes a fraction before formatting, so 75 becomes 0.75 and the
				// decoded DecimalFormat pattern then renders it.
				double result =  (progress/(double)100);
				if(percentText != null){
					String textPercent = f.format(result)  + ByteStringDecoder.decode(new byte[]{}, 33);
					percentText.setText(textPercent);
				}
				
			}
			// A null message throws here. An empty message leaves the text view untouched.
			if(message.length() > 0){
				if(messageView != null){
					messageView.setText(message);
					// A marquee scrolls only while its view has focus. A repeat limit of -1
					// repeats it without end, and the click handler asks for focus again so a tap
					// restarts scrolling after focus moves away.
					messageView.setHorizontallyScrolling(true);
					messageView.setMarqueeRepeatLimit(-1);
					messageView.setClickable(true);
					messageView.setFocusableInTouchMode(true);
					messageView.requestFocus();
					messageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							messageView.setClickable(true);
							messageView.setFocusableInTouchMode(true);
							messageView.requestFocus();
						}
					});
				}
			}
			// closeButton, positiveButton and negativeButton are used without null checks in this
			// path, so the config layout must define all three.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.this.dismiss();
				}
			});

			positiveButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != positiveListener){
						positiveListener.onClick(v);
					}
				}
			});

			negativeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(null != negativeListener){
						negativeListener.onClick(v);
					}
				}
			});

			// The screen size in pixels decides orientation below: width greater than height
			// counts as landscape.
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			
			// offset (60dp) sets the icon height and a margin. height (350dp) is the base size of
			// the content area.
			int offset = DeviceInfo.dp2px(getContext(), 60);
			int height = DeviceInfo.dp2px(getContext(), 350);
			LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 169), StringDecoder2.decode(new byte[]{}, 208) + height + StringDecoder2.decode(new byte[]{}, 148) + w + ByteStringDecoder.decode(new byte[]{}, 145) + h);
			
			if(w > h){
				// landscape: the dialog never gets taller than the screen
				if(height > h){
					height = h;
				}
				// The content is a square area. For example, if dp2px gives 1050 for 350, 180 for
				// 60 and 30 for 10 on a 1920x1080 screen, then 1050 is not above 1080, and the
				// content is 870 wide and 840 tall.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(height - offset,height - offset - DeviceInfo.dp2px(getContext(), 10));
				// A negative bottom margin equal to offset shifts the centered content downward.
				layoutParams.bottomMargin = offset * -1;
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentLayout.setLayoutParams(layoutParams);

				LogUtils.log(ByteStringDecoder.decode(new byte[]{}, 67), ByteStringDecoder.decode(new byte[]{}, 189) + height);
				LogUtils.log(StringDecoder2.decode(new byte[]{}, 32), ByteStringDecoder.decode(new byte[]{}, 164) + offset);
				int highness = offset;
				// The icon is as wide as height minus twice 70dp and as tall as offset. It sits
				// above the content, and its -34dp bottom margin pulls it down over the content's
				// top edge.
				int widthness = height - (DeviceInfo.dp2px(getContext(), 70) * 2);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(widthness,highness);
				layoutParams1.bottomMargin = DeviceInfo.dp2px(getContext(), -34);
				int mdia = DeviceInfo.dp2px(getContext(), 10);
				layoutParams1.topMargin = mdia;
				layoutParams1.addRule(RelativeLayout.ABOVE,contentViewId);
				layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconView.setLayoutParams(layoutParams1);
				
				int size = DeviceInfo.dp2px(getContext(), 40);
				RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(size,size);
				// A 40dp square close button sits to the right of the icon, 10dp away and 18dp
				// from the top.
				layoutParamsClose.addRule(RelativeLayout.RIGHT_OF,iconViewId);
				int closeMargin = DeviceInfo.dp2px(getContext(), 10);
				layoutParamsClose.leftMargin = closeMargin;
				int top = DeviceInfo.dp2px(getContext(), 18);
				layoutParamsClose.topMargin = top;
				closeButton.setLayoutParams(layoutParamsClose);
			}else {
				
				// In portrait the content spans the width less 30dp on each side. Its height is
				// the fixed 350dp value, which is not clamped to the screen.
				int margin_top_bottom = DeviceInfo.dp2px(getContext(), 30);
				RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
				layoutParams1.rightMargin = margin_top_bottom;
				layoutParams1.leftMargin = margin_top_bottom;
				layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentLayout.setLayoutParams(layoutParams1);
				
				int highness = DeviceInfo.dp2px(getContext(), 70);
				// The icon spans the width less 70dp on each side and is offset tall. Its -22dp
				// bottom margin makes it overlap the content below.
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,offset);
				layoutParams2.rightMargin = highness;
				layoutParams2.leftMargin = highness;
				layoutParams2.bottomMargin = DeviceInfo.dp2px(getContext(), -22);
				layoutParams2.addRule(RelativeLayout.ABOVE,contentViewId);
				layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
				iconView.setLayoutParams(layoutParams2);
			}
			
			// This must come before setContentView, because Android rejects window features
			// requested after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(configView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			Window window = getWindow();
			if(window != null) {
				// The window does not dim what lies behind it, has no padding and is transparent.
				// At full size, the inflated layout's own rules position everything.
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				window.setDimAmount(0);
			}
		}else {
			// In the fallback path the window wraps its content and is centered. It takes its
			// background from a resource looked up by name.
			String packageName2 = context.getPackageName();
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			window.setGravity(Gravity.CENTER);  
			wl.width = WindowManager.LayoutParams.WRAP_CONTENT; 
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT; 
	        window.setAttributes(wl);
	        
	        int layoutId = context.getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 244), StringDecoder2.decode(new byte[]{}, 91), context.getPackageName());
			ViewGroup group = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, null);
			// Unlike the other lookups, this uses a compiled id and is not null-checked, so the
			// fallback layout must contain that view.
			TextView updateText = (TextView)group.findViewById(R.id.sure_update);
			updateText.setText(ByteStringDecoder.decode(new byte[]{}, 183));
			// The findViewById calls below search the dialog's content, so they work only after
			// setContentView.
			setContentView(group);
			
			int bg_id = context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 180), ByteStringDecoder.decode(new byte[]{}, 75), packageName2);
			getWindow().setBackgroundDrawableResource(bg_id);
			//更新进度
			if(progress > 0){
				DecimalFormat f = new DecimalFormat(StringDecoder2.decode(new byte[]{}, 201)); 
				double result =  (progress/(double)100);
				// This local variable shadows the field, so the field percentText stays null in
				// this path. The same holds for messageView below.
				TextView percentText = (TextView)findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 98),StringDecoder2.decode(new byte[]{}, 17),context.getPackageName()));
				if(percentText != null){
					String textPercent = f.format(result)  + StringDecoder2.decode(new byte[]{}, 236);
					percentText.setText(textPercent);
				}
			}
			if(message.length() > 0){
				TextView messageView = (TextView)findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 23),StringDecoder2.decode(new byte[]{}, 30),context.getPackageName()));
				if(messageView != null){
					messageView.setHorizontallyScrolling(true);
					messageView.setMarqueeRepeatLimit(-1);
					messageView.setClickable(true);
					messageView.setFocusableInTouchMode(true);
					messageView.requestFocus();
					messageView.setText(message);
				}
			}
			
			// These two views are stored in fields so that setProgress can show them later. Both
			// must be found, or setProgress does nothing.
			progressText = (TextView)findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 242),ByteStringDecoder.decode(new byte[]{}, 190),context.getPackageName()));
			progressIcon = (ImageView)findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 81),ByteStringDecoder.decode(new byte[]{}, 158),context.getPackageName()));
			
			ImageButton btn = (ImageButton)findViewById(context.getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 146),ByteStringDecoder.decode(new byte[]{}, 216),context.getPackageName()));
			if(btn != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
					}
				});
			}
			positiveButton =  findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 40),StringDecoder2.decode(new byte[]{}, 99),context.getPackageName()));
			if(positiveButton != null){
				positiveButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != positiveListener){
							positiveListener.onClick(v);
						}
					}
				});
				// Both buttons start hidden, and setPositiveListener or setNegativeListener shows
				// them again.
				positiveButton.setVisibility(View.GONE);
			}
			negativeButton =  findViewById(context.getResources().getIdentifier(StringDecoder2.decode(new byte[]{}, 176),ByteStringDecoder.decode(new byte[]{}, 169),context.getPackageName()));
			if(negativeButton != null){
				negativeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != negativeListener){
							negativeListener.onClick(v);
						}
					}
				});
				negativeButton.setVisibility(View.GONE);
			}
			// titleView is the only view setTitle writes to.
			titleView = (TextView)findViewById(context.getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 196),ByteStringDecoder.decode(new byte[]{}, 67),context.getPackageName()));
		}
		
	}
	/**
	 * A null listener hides the button. positiveButton is dereferenced unchecked, so this throws
	 * if the layout did not define it.
	 */
	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveButton.setVisibility(null == positiveListener ? View.GONE : View.VISIBLE);
		this.positiveListener = positiveListener;
	}
	
	/**
	 * Writes only into titleView and does not call the superclass, so the window title is never
	 * set. A null title throws, and an empty one keeps the current text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(title.length() > 0){
			if(titleView != null){
				titleView.setText(title);
			}
		}
	}

}
