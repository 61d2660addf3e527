/*
 * Builds the camera screen's overlay: a set of RotateBitmap buttons plus three RotateSlider colour
 * controls, and draws the preview, a rotated frame image and the sliders onto its own canvas.
 * Button clicks change settings held in MimicaGlobal or raise CameraManager's init flag, and
 * onDraw reads those shared static values each time it runs, so a click takes effect on the next
 * redraw. In ADVANCE preview mode onDraw converts CameraManager's raw preview bytes to RGB,
 * applying the slider offsets, and scales the result to fit the display. A capture starts in
 * doSnap, which stores the current settings in SnapData before choosing a CameraSurfaceView call;
 * a pending silent snap is finished inside onDraw.
 */
package tellano.android.mimicamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

public class CameraOverlayView extends RotateView {
    /**
     * Rotation that resizedFrameBitmap was last built for; starting at -1 makes the first draw
     * with a frame build it, as long as the reported rotation differs from -1.
     */
    private int frameRot = -1;

    private RotateBitmap bitmap_focus = null;
    private RotateBitmap bitmap_mode = null;
    /**
     * Decoded only in the constructor from the frame selected at that moment, so picking another
     * frame shows up only in a new instance of this view.
     */
    private Bitmap frameBitmap = null;

    /**
     * Toggled by the colour button; it gates both drawing the sliders and routing touches to them.
     */
    private boolean isEnableColor = false;
    private RotateSlider slider_r = null;
    private RotateSlider slider_g = null;
    private RotateSlider slider_b = null;
 
	/**
	 * Filled from the zoomConfValList resource at the end of the constructor, and zoomListNum is
	 * then set to its length; the zoom listeners read both only when clicked, so they see the real
	 * list rather than the initial 6.
	 */
	private String[] zoomList  = null;
	private int  zoomListNum = 6;

    Bitmap resizedFrameBitmap = null;
    Bitmap cache = null;

    public CameraOverlayView(Context context) {
        super(context);
        MLog.v(new Exception().getStackTrace()[0].toString());

        // Each slider spans -255 to 255; its value becomes a per-channel offset that CameraManager
        // hands to the YUV decoder in onDraw and that doSnap stores in SnapData.
        slider_r = new RotateSlider(context, 150,  -255, 255);
        slider_g = new RotateSlider(context, 270,  -255, 255);
        slider_b = new RotateSlider(context, 390,  -255, 255);

        // Only a frame other than NONE gets a bitmap; while frameBitmap is null, onDraw neither
        // rotates nor draws a frame.
        if (MimicaGlobal.getFrame() != FRAME.NONE) {
            frameBitmap = BitmapFactory.decodeResource(getResources(),MimicaGlobal.getFrame().getResId());
        }
        //ラインが入る領域
        RotateColorArea color_area = new RotateColorArea(context,3,-3,-3,-110);
        addView(color_area);

        //撮影ボタン
        RotateBitmap camera_button = new RotateBitmap(context,R.drawable.ic_btn_camera,0,-25);
        // Routed through the public doSnap so the shutter-time settings reach SnapData before the
        // camera call.
        camera_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doSnap();
            }
        });
        addView(camera_button);

        //設定ボタン

        RotateBitmap menu_button = new RotateBitmap(context,R.drawable.ic_menu_preferences,-5,-5);
        menu_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PreferencesActivity.class);
                getContext().startActivity(intent);
            }
        });
        addView(menu_button);

        //終了ボタン

        RotateBitmap end_button = new RotateBitmap(context,R.drawable.ic_menu_back,5,-5);
        // The cast requires this view to be created with an Activity context; onDraw relies on the
        // same thing to reach the display.
        end_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        addView(end_button);

        //ズームout

        if (MimicaGlobal.preview_mode == PREVIEW_MODE.ADVANCE) {
            RotateBitmap zoomout_button = new RotateBitmap(context, R.drawable.ic_menu_zoomout, -65, -125);
            zoomout_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Finds the current zoom in the list and steps one entry down; starting at
                	// index 1 leaves the first entry as the lowest zoom, so at that zoom, or with
                	// a value not in the list, nothing changes. With three entries and the current
                	// at index 2, zoom becomes entry 1.
                	for (int i = 1 ; i < zoomListNum ; i++){
                		if (MimicaGlobal.getZoom().equals(zoomList[i])){
                			MimicaGlobal.setZoom(zoomList[i-1]);
                			// Raising the init flag makes the next onDraw re-read the preview size
                			// and recompute scale and offsets with the new zoom factor.
                			CameraManager.setInitFlag(true);
                			break;
                		}
                	}                	
                }
            });
            addView(zoomout_button);
        }
        //ズームin
        if (MimicaGlobal.preview_mode == PREVIEW_MODE.ADVANCE) {
            RotateBitmap zoom_button = new RotateBitmap(context, R.drawable.ic_menu_zoom, -5, -125);
            zoom_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Mirror of zoom-out: the loop stops one short of the end so i+1 stays in
                	// range, leaving the last entry as the highest zoom.
                	for (int i = 0 ; i < zoomListNum -1 ; i++){
                		if (MimicaGlobal.getZoom().equals(zoomList[i])){
                			MimicaGlobal.setZoom(zoomList[i+1]);
                			CameraManager.setInitFlag(true);
                			break;
                		}
                	}                	

                }
            });
            addView(zoom_button);
        }

        //フォーカスon/offボタン
        bitmap_focus = new RotateBitmap(context,R.drawable.focus_on,-5,-185);
        // The icon follows the stored setting; any value other than "on" shows the off icon.
        if (MimicaGlobal.getAutoFocus().equals("on")){
            bitmap_focus.setBitmap(getContext(),R.drawable.focus_on);
        }else{
            bitmap_focus.setBitmap(getContext(),R.drawable.focus_off);
        }

        bitmap_focus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored setting between "on" and "off" and swaps the icon to match;
                // doSnap reads this setting at the next capture.
                if (MimicaGlobal.getAutoFocus().equals("on")){
                    MimicaGlobal.setAutoFocus("off");
                    bitmap_focus.setBitmap(getContext(),R.drawable.focus_off);
                }else{
                    MimicaGlobal.setAutoFocus("on");
                    bitmap_focus.setBitmap(getContext(),R.drawable.focus_on);
                }
                invalidate();
            }
        });
        addView(bitmap_focus);

        //カラーフィルタ有効/無効
        if (MimicaGlobal.preview_mode == PREVIEW_MODE.ADVANCE) {
            RotateBitmap color_button = new RotateBitmap(context, R.drawable.ic_color, -5, -245);
            color_button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only flips the flag; invalidate makes the next onDraw show or hide the
                    // sliders.
                    if(isEnableColor){
                        isEnableColor = false;
                    }else{
                        isEnableColor = true;
                    }
                    invalidate();
                }
            });
            addView(color_button);
        }

        //フレーム＆エフェクト設定
        //フレーム設定ボタン
        RotateBitmap frame_button = new RotateBitmap(context,MimicaGlobal.getFrame().getResIconId(),-5,-305);

        frame_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FrameActivity.class);
                getContext().startActivity(intent);
            }
        });
        addView(frame_button);

        //エフェクト設定ボタン
    	RotateBitmap effect_button = new RotateBitmap(context,MimicaGlobal.getSelectedEffectResId(),-5,-365);
        effect_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EffectActivity.class);
                getContext().startActivity(intent);
            }
        });
        addView(effect_button);

        //サイレント/通常切り替え
        bitmap_mode = new RotateBitmap(context,R.drawable.ic_lock_silent_mode,-5,5);
        // A stored mode other than normal or silent keeps the silent icon set just above.
        if (MimicaGlobal.getCameraMode().equals("normal")){
            bitmap_mode.setBitmap(getContext(),R.drawable.ic_lock_silent_mode_off);
        }else if(MimicaGlobal.getCameraMode().equals("silent")){
            bitmap_mode.setBitmap(getContext(),R.drawable.ic_lock_silent_mode);
        }

        bitmap_mode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than normal, including steady or timer10, becomes normal on
                // click, so this button only cycles between normal and silent.
                if (MimicaGlobal.getCameraMode().equals("normal")){
                    bitmap_mode.setBitmap(getContext(),R.drawable.ic_lock_silent_mode);
                    MimicaGlobal.setCameraMode("silent");
                }else{
                    bitmap_mode.setBitmap(getContext(),R.drawable.ic_lock_silent_mode_off);
                    MimicaGlobal.setCameraMode("normal");
                }
                invalidate();
            }
        });
        addView(bitmap_mode);

		// The resource array is copied element by element into zoomList, which the zoom listeners
		// match against MimicaGlobal's zoom string.
		String[] system_items = getResources().getStringArray(R.array.zoomConfValList);
		zoomList = new String[system_items.length];
		for (int i = 0 ; i < system_items.length ; i++){
			zoomList[i] = system_items[i]; 
		}

		zoomListNum = zoomList.length;
		
        // Focusable in touch mode so the view can receive the touch events that drive the sliders.
        setFocusable(true);
        setFocusableInTouchMode(true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        MLog.v(new Exception().getStackTrace()[0].toString());

        Activity activity = (Activity)getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();

        // The preview is painted only while a silent snap is pending, or in ADVANCE mode once
        // preview data exists.
        if (CameraManager.isSilentsnap() || (MimicaGlobal.preview_mode == PREVIEW_MODE.ADVANCE && CameraManager.getPreviewData() != null)){
            canvas.drawColor(Color.DKGRAY);
            // Runs once per raised flag, which is cleared first: it re-reads the preview size,
            // allocates an RGB buffer of width*height, and fits the preview using the smaller
            // display/preview ratio times the zoom factor, centred by the shifts. With a 480x800
            // display, 640x480 preview and zoom 1: sw=0.75 is below sh≈1.67, so scale is 0.75,
            // vertical shift 0.5*(800-360)=220 and horizontal shift 0.
            if (CameraManager.getInitFlag()) {
                CameraManager.setInitFlag(false);
                Camera.Parameters param = CameraManager.getCamera().getParameters();

                CameraManager.setPreviewHeight(param.getPreviewSize().height);
                CameraManager.setPreviewWidth(param.getPreviewSize().width);

                CameraManager.setRgbBuf(new int[CameraManager.getPreviewHeight() * CameraManager.getPreviewWidth()]);
                //スケール計算
                float sh = (float) (display.getHeight()) / (float) (CameraManager.getPreviewHeight());
                float sw = (float) (display.getWidth()) / (float) (CameraManager.getPreviewWidth());

                if (sw > sh) {
                    CameraManager.setPreviewScale(sh * MimicaGlobal.getZoomFloat());
                } else {
                    CameraManager.setPreviewScale(sw * MimicaGlobal.getZoomFloat());
                }
                CameraManager.setPreviewShiftHeight(0.5f * (display.getHeight() * 1.0f - CameraManager.getPreviewHeight() * CameraManager.getPreviewScale()));
                CameraManager.setPreviewShiftWidth(0.5f * (display.getWidth() * 1.0f - CameraManager.getPreviewWidth() * CameraManager.getPreviewScale()));

            }
            // Each draw re-decodes the current preview frame into the RGB buffer with
            // CameraManager's R, G, B offsets, which keep applying while the sliders are hidden.
            MimicaGlobal.decodeYUV420SPColor(CameraManager.getRgbBuf(), CameraManager.getPreviewData(), CameraManager.getPreviewWidth(), CameraManager.getPreviewHeight(), CameraManager.getR(), CameraManager.getG(), CameraManager.getB());

            canvas.drawColor(Color.BLACK);
            // save/restore confines the translate and scale to the preview, so the grid and frame
            // below are drawn in display coordinates.
            canvas.save();
            canvas.translate(CameraManager.getPreviewShiftWidth(), CameraManager.getPreviewShiftHeight());
            canvas.scale(CameraManager.getPreviewScale(), CameraManager.getPreviewScale());
            // The int array is read with a stride equal to the preview width, one row per preview
            // line.
            canvas.drawBitmap(CameraManager.getRgbBuf(), 0, CameraManager.getPreviewWidth(), 0, 0, CameraManager.getPreviewWidth(), CameraManager.getPreviewHeight(), false, null);
            canvas.restore();

            //グリット表示
            if (MimicaGlobal.getGrid().equals("on")) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                canvas.drawLine(0, display.getHeight() / 2, display.getWidth(), display.getHeight() / 2, paint);
                canvas.drawLine(display.getWidth() / 2, 0, display.getWidth() / 2, display.getHeight(), paint);
            }
        }
        // The rotated copy is rebuilt only when the rotation changes, not on every frame.
        if (frameBitmap != null && frameRot != MimicaGlobal.getRotate()) {
            frameRot = MimicaGlobal.getRotate();

            Matrix matrix = new Matrix();
            matrix.postRotate(frameRot);

            resizedFrameBitmap = Bitmap. createBitmap(frameBitmap , 0 , 0 , frameBitmap.getWidth() , frameBitmap.getHeight() , matrix , true );
            
            
        }
        // The smaller ratio fits the whole frame inside the display. A 480x640 frame on a 480x800
        // display gives sh=1.25, sw=1.0, scale 1.0, shifth 0.5*(800-640)=80 and shiftw 0; the
        // black rectangles cover only the left and right margins of width shiftw.
        if (resizedFrameBitmap != null) {
            int previewh = resizedFrameBitmap.getHeight();
            int previeww = resizedFrameBitmap.getWidth();
            float sh = (float)(display.getHeight()) / (float)(previewh);
            float sw = (float)(display.getWidth()) / (float)(previeww);
            Paint black = new  Paint();
            black.setColor(Color.BLACK);

            float scale = Math.min(sh, sw);

            float shifth = (0.5f *(display.getHeight() -  previewh * scale));
            float shiftw = 0.5f *(display.getWidth() -  previeww * scale);
            canvas.save();
            canvas.drawRect(0,0,shiftw,display.getHeight(), black);
            canvas.drawRect(display.getWidth() - shiftw,0,display.getWidth(),display.getHeight(), black);
            canvas.translate(shiftw, shifth);
            canvas.scale(scale, scale);
            canvas.drawBitmap(resizedFrameBitmap, 0, 0,null);
            canvas.restore();
        }

        // The flag is cleared first so later redraws do not save the same frame again; the raw
        // preview bytes, not the colour-adjusted RGB buffer, go into SnapData as YUV420 before
        // PictureActivity is started.
        if (CameraManager.isSilentsnap()) {
            CameraManager.setSilentsnap(false);
            SnapData  snapData = SnapData.getInstance();
            snapData.setFormat(SnapData.FORMAT_YUV420);
            snapData.setHeight(CameraManager.getPreviewHeight());
            snapData.setWidth(CameraManager.getPreviewWidth());

            snapData.savePreviewData(CameraManager.getPreviewData(),CameraManager.getPreviewWidth(), CameraManager.getPreviewHeight());

            Intent intent = new Intent(getContext(), PictureActivity.class);
            getContext().startActivity(intent);
        }

        // Sliders are drawn after the preview and frame so they sit on top, each turned by the
        // current rotation.
        if (isEnableColor){
            slider_r.draw(canvas, MimicaGlobal.getRotate());
            slider_g.draw(canvas, MimicaGlobal.getRotate());
            slider_b.draw(canvas,MimicaGlobal.getRotate());
        }

        // The parent's drawing runs last, so anything it paints lands over the preview, frame and
        // sliders.
        super.onDraw(canvas);
    }

    /**
     * Records the settings in effect at shutter time: rotation, zoom, JPEG quality, effect and the
     * slider values truncated to int. Autofocus is requested only when the stored focus value
     * equals the first entry of focusConfValList.
     */
    public void doSnap(){
        //撮影時のエフェクト情報を保存
        SnapData  snapData = SnapData.getInstance();
        snapData.setRotate(MimicaGlobal.getRotate());
        snapData.setZoom(MimicaGlobal.getZoomFloat());
        snapData.setQuality(MimicaGlobal.getJpegQualityInt());
        snapData.setJniEffect(MimicaGlobal.jniEffect);
        snapData.setRed((int)slider_r.getNum()); 
        snapData.setGreen((int)slider_g.getNum());
        snapData.setBlue((int)slider_b.getNum());

        String[] system_items = getResources().getStringArray(R.array.focusConfValList);
        if (MimicaGlobal.getAutoFocus().equals(system_items[0])) {
            doSnap(true, CameraManager.getCameraSurfaceView());
        }else{
            doSnap(false,CameraManager.getCameraSurfaceView());
        }

    }

    /**
     * Dispatches on camera mode: needAutofocus selects the autoFocus calls, otherwise the direct
     * takePicture calls. A mode matching none of the four strings triggers no capture at all.
     */
    private void doSnap(boolean needAutofocus,CameraSurfaceView cameraSurfaceView){
        MLog.v(new Exception().getStackTrace()[0].toString());
        if (needAutofocus) {
            if (MimicaGlobal.getCameraMode().equals("normal")) {
                cameraSurfaceView.autoFocus();
            } else if (MimicaGlobal.getCameraMode().equals("steady")) {
                cameraSurfaceView.autoFocusSteady();
            } else if (MimicaGlobal.getCameraMode().equals("silent")) {
                cameraSurfaceView.autoFocusSilent();
            } else if (MimicaGlobal.getCameraMode().equals("timer10")) {
                cameraSurfaceView.autoFocusWithTimer();
            }
        }else{
            if (MimicaGlobal.getCameraMode().equals("normal")) {
                cameraSurfaceView.takePicture();
            } else if (MimicaGlobal.getCameraMode().equals("steady")) {
                cameraSurfaceView.takePictureSteady();
            } else if (MimicaGlobal.getCameraMode().equals("silent")) {
                cameraSurfaceView.takePictureSilent();
            } else if (MimicaGlobal.getCameraMode().equals("timer10")) {
                cameraSurfaceView.takePictureWithTimer();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.v(new Exception().getStackTrace()[0].toString());

        // While the colour controls are shown, the first slider containing the touch, checked red,
        // then green, then blue, takes the y position. Its value goes to CameraManager for the
        // next decode, the view redraws and the event is consumed. Touches outside every slider,
        // or any touch while they are hidden, go to the parent.
        int x = (int)event.getX();
        int y = (int)event.getY();
        if (isEnableColor){
        	if (slider_r.isInside(x, y)) {
        		slider_r.setMaterByPos(y);
        		CameraManager.setR((int)slider_r.getNum());
        		invalidate();
            	return true;
        	}
        	if (slider_g.isInside(x, y)) {
        		slider_g.setMaterByPos(y);
        		CameraManager.setG((int)slider_g.getNum());
        		invalidate();
            	return true;
        	}
        	if (slider_b.isInside(x, y)) {
        		slider_b.setMaterByPos(y);
        		CameraManager.setB((int)slider_b.getNum());
        		invalidate();
            	return true;
        	}
        }
    	return super.onTouchEvent(event);
    }
    
}
