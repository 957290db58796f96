/*
 * Handwriting pad that turns touches into both a text code and a drawn image. Each stroke is
 * appended to strokeCodes, and mirrored into history, as '[' plus the down point, '$' plus each
 * move point, and '](colour)+' on release. Coordinates are two-digit percentages of the pad size,
 * and the colour comes from SetupView.currentColor. On release, the collected points go through
 * LayoutBuilder.layout into segments painted on an offscreen stroke bitmap, which onDraw layers
 * over a guide grid and the current practice character. Bitmaps are created in onLayout, or lazily
 * in onDraw; any relayout discards unsaved codes, and saveWord closes the code string and inserts
 * it into the WriteWord table.
 */
package MelnoRen.Photo.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.util.LayoutBuilder;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;
import MelnoRen.model.Point;
import MelnoRen.model.Segment;

public class WriteView extends View {

    private final String logTag = "WriteView.java";
    private boolean debug = false;
    Context context = null;
    private Point touchPoint = new Point();
    /**
     * Set from the view size in onLayout and used to turn touches into percentages; both width and
     * height are 0 before the first layout.
     */
    private float width = 0.0f; //工作区宽度
    private float height = 0.0f; //工作区高度
    private Paint strokePaint = new Paint();
    private Paint gridPaint = new Paint();
    /**
     * Code string of the character being written. It is emptied by clearStrokes, saveWord and
     * every sized layout.
     */
    private StringBuffer strokeCodes = new StringBuffer();
    /**
     * Receives the same appends as strokeCodes; onDraw overlays tempBitmap only while this is
     * non-empty.
     */
    private StringBuffer history = new StringBuffer();
    private Boolean drawing = false;
    private boolean destroyed = false;
    /**
     * Value 0 makes each released stroke restart the 600 ms timer for message 5, provided a
     * listener is set. setInputType also writes the value to preferences.
     */
    private int inputType = 0;
    /**
     * When true, onDraw sends message 4 once each time the shown practice character changes.
     */
    private boolean autoAdvance = false;
    List<Segment> strokeSegments = new ArrayList<Segment>();
    List<Point> points = new ArrayList<Point>();
    private Bitmap strokeBitmap = null;
    private Canvas strokeCanvas = null;
    private Bitmap tempBitmap = null;
    Canvas tempCanvas = null;
    /**
     * One-based index into widthScales, read from preferences with default 10. It must be between
     * 1 and 20 to stay inside that array.
     */
    private int paintSize = 10;
    private boolean showGrid = true;
    private String practiceText = "";
    private boolean hintVisible = false;
    private int cursorIndex = 0;
    /**
     * Practice character for which message 4 was last sent, so the message is not repeated on
     * every redraw.
     */
    private String lastChar = "";
    /**
     * Last accepted touch point, used to drop move events within 6 px of it.
     */
    Point lastPoint = new Point();
    private final int messageCheck = 3;
    private final int messageSpeak = 4;
    private final int messageIdle = 5;
    ToastBuilder helper;
    /**
     * Receives messages 4 and 5. A new touch down and clearStrokes remove any pending message 5.
     */
    Handler handler = new WriteHandler(this);
    /**
     * Its presence gates message 5, and onDraw calls its onBlankCharacter.
     */
    OnFinishListener writeListener = null;
    /**
     * Multiplier chosen by paintSize - 1. For example, paintSize 10 gives 1.0 and paintSize 5
     * gives 0.5.
     */
    private static final float[] widthScales = new float[]{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f};
    Paint hintPaint;
    /**
     * Handshake for waitAndClear: it spins while waitingForDraw is true until stopWaiting clears
     * it, and needsWait decides whether it waits at all.
     */
    boolean waitingForDraw = false;
    boolean needsWait = false;

    public WriteView(Context context) {
        super(context);
        init(context);
    }

    public WriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //四舍五入后的值
    private static int roundToInt(float value) {
        return Integer.valueOf(new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Package-level static entry into the private drawStroke.
     */
    static void drawStrokeOn(WriteView view, Segment segment, Canvas canvas, int color) {
        view.drawStroke(segment, canvas, color);
    }

    /**
     * Null segments are skipped. The line width is the segment's own width scaled by the
     * preference, so a width of 8 with paintSize 5 is drawn 4 px wide.
     */
    private void drawStroke(Segment segment, Canvas canvas, int color) {
        if (segment != null) {
            //设置画笔的颜色
            strokePaint.setColor(color);
            //设置画笔的宽度
            strokePaint.setStrokeWidth(segment.width * widthScales[paintSize - 1]);
            //画线
            canvas.drawLine(segment.start.x, segment.start.y, segment.end.x, segment.end.y, strokePaint);
        }
    }

    /**
     * The custom font is optional. If the file is missing, or fails to load (which shows a toast),
     * hintPaint keeps its default typeface.
     */
    private void init(Context context) {
        this.context = context;
        helper = new ToastBuilder(getContext());
        // 设置画笔
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(AppUtils.dpToPx(context, 6.8f));
        strokePaint.setColor(Color.BLACK);

        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.0f);
        gridPaint.setColor(Color.BLACK);

        hintPaint = new Paint();
        if (new File(PathConfig.fontDir + PathConfig.fontName).exists()) {
            try {
                Typeface typeface = Typeface.createFromFile(PathConfig.fontDir + PathConfig.fontName);
                hintPaint.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "字体文件无法使用：" + PathConfig.fontName, Toast.LENGTH_LONG).show();
            }
        }
        hintPaint.setColor(Color.RED);
        hintPaint.setAntiAlias(true);
        hintPaint.setStyle(Paint.Style.STROKE);
        hintPaint.setStrokeJoin(Paint.Join.ROUND);
        hintPaint.setStrokeCap(Paint.Cap.ROUND);
        hintPaint.setStrokeWidth(3.0f);

        //查询参数表画笔粗细并更新
        paintSize = AppUtils.prefs.getInt("PARAM_PAINT_SIZE", 10);
    }

    // 将位图以PNG格式保存到文件
    static void saveBitmap(Bitmap bitmap, File file) {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream = null;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until createBitmaps has made the stroke canvas.
     */
    private void drawStrokes(List<Segment> strokes) {
        if (strokeCanvas != null) {
            for (int i = 0; i < strokes.size(); i++) {
                //画线
                drawStroke(strokes.get(i), strokeCanvas, SetupView.currentColor);
            }
        }
    }

    /**
     * Produces two digits. For example, 5 becomes "05", 42 stays "42", and 100 or more becomes
     * "99". Clamped touches give 0 to 100, while the 20 px offset on release can push a value past
     * 100, which is then capped.
     */
    private static String formatPercent(int percent) {
        final String pad = "0";
        if (percent < 10) {
            return pad + percent;
        } else if (percent < 100) {
            return String.valueOf(percent);
        } else {
            return "99";
        }
    }

    static void stopWaiting(WriteView view) {
        view.waitingForDraw = false;
    }

    /**
     * Requires createBitmaps to have run, because both canvases are dereferenced.
     */
    private void clearCanvases() {
        this.strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /**
     * Sizes both layers to the view and recycles any previous ones first. Bitmap.createBitmap
     * rejects a zero width or height, so this needs a laid-out view.
     */
    private void createBitmaps() {
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
        }
        strokeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokeBitmap);
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
        tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(tempBitmap);
    }

    /**
     * Called on release. When needsWait is set, it sleeps in 1 ms steps until stopWaiting is
     * called from elsewhere, then wipes the temporary layer.
     */
    private void waitAndClear() {
        if (this.needsWait) {
            this.waitingForDraw = true;
            while (this.waitingForDraw) {
                AppUtils.sleepQuietly(1L);
            }
        }
        if (this.tempCanvas != null) {
            tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    public final int getInputType() {
        return inputType;
    }

    /**
     * Strips the last stroke's '+' terminator, clears the pad and stores (fileId, wordId, nextWordId,
     * codes). An empty pad still inserts a row with an empty string. A database failure is only
     * printed, and the codes are returned either way.
     */
    public final String saveWord(int fileId, int wordId, int nextWordId) {
        if (strokeCodes.length() > 0) {
            char lastCode = strokeCodes.charAt(strokeCodes.length() - 1);
            if (lastCode == '+') {
                strokeCodes.delete(strokeCodes.length() - 1, strokeCodes.length());
            } else if (lastCode >= '0' && lastCode <= '9') {
                strokeCodes.append("]");
            }
        }
        // Captured before clearStrokes empties the buffer.
        String codes = strokeCodes.toString();
        clearStrokes();
        postInvalidate();

        // Positional insert, so the order of the four values must match the columns of WriteWord.
        Object[] args = new Object[]{fileId, wordId, nextWordId, codes};
        try {
            PathConfig.database.execSQL("Insert into WriteWord values(?, ?, ?, ?);", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (debug) {
            Log.d("WriteView.java", "字数据：" + codes);
        }
        return codes;
    }

    public final void setInputType(int type) {
        inputType = type;
        AppUtils.prefs.edit().putInt("PARAM_INPUT_TYPE", type).commit();
    }

    public final void setWriteListener(OnFinishListener listener) {
        this.writeListener = listener;
    }

    public final void setPracticeText(String newText) {
        // Spaces and every kind of line break are removed, so "a b\nc" becomes "abc", and the
        // cursor returns to the first character.
        practiceText = newText.replaceAll("( |\r\n|\r|\n|\n\r)", "");
        cursorIndex = 0;
        postInvalidate();
    }

    /**
     * Moves forward when tracing and back otherwise, wrapping at both ends. With 3 characters,
     * forward from 2 gives 0 and back from 0 gives 2. Only forward moves bump the usage counter,
     * and no redraw is requested.
     */
    public final void moveCursor(boolean tracing) {
        if (practiceText.length() > 0) {
            cursorIndex = tracing ? cursorIndex + 1 : cursorIndex - 1;
            if (cursorIndex >= practiceText.length()) {
                cursorIndex = 0;
            } else if (cursorIndex < 0) {
                cursorIndex = practiceText.length() - 1;
            }

            if (tracing) {
                AppUtils.incrementCounter("PARAM_PRACTICE_WRITING_USED_NUMBER");
            }
        } else {
            cursorIndex = 0;
        }
    }

    public final void hideGuide() {
        hintVisible = false;
        postInvalidate();
    }

    /**
     * Out-of-range indexes are ignored, leaving the cursor where it was.
     */
    public final void setCursorIndex(int index) {
        if (index >= 0 && index < practiceText.length()) {
            cursorIndex = index;
        }
    }

    public final void showGuide() {
        hintVisible = true;
        postInvalidate();
    }

    public final int getCursorIndex() {
        return cursorIndex;
    }

    public final String getPracticeText() {
        return this.practiceText;
    }

    /**
     * Returns 101 when there was nothing to clear and 0 otherwise. Pending message 5 is removed in
     * both cases.
     */
    public final int clearStrokes() {
        int result = 0;
        handler.removeMessages(5);

        if (strokeCodes.length() == 0) {
            result = 101;
        } else {
            if (strokeBitmap != null) {
                clearCanvases();
            }
            strokeCodes.delete(0, strokeCodes.length());
            postInvalidate();
        }
        return result;
    }

    public final boolean isEmpty() {
        return strokeCodes.length() > 0 ? false : true;
    }

    /**
     * After this, onDraw draws nothing. Both bitmaps are created together, so checking
     * strokeBitmap alone covers tempBitmap.
     */
    public final void destroy() {
        destroyed = true;
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            tempBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!destroyed) {
            super.onDraw(canvas);

            if (strokeBitmap == null) {
                createBitmaps();
                clearCanvases();
            }

            // Draws a black border, a centre cross and both diagonals, plus a red line at 7/8 of
            // the height, for example y = 350 on a 400 px pad.
            if (showGrid) {
                gridPaint.setColor(Color.BLACK);
                canvas.drawLine(0.0f, 0.0f, width, 0.0f, gridPaint);
                canvas.drawLine(0.0f, 0.0f, 0.0f, height, gridPaint);
                canvas.drawLine(0.0f, height - 1.0f, width, height - 1.0f, gridPaint);
                canvas.drawLine(width - 1.0f, 0.0f, width - 1.0f, height, gridPaint);
                canvas.drawLine(width / 2.0f, 0.0f, width / 2.0f, height, gridPaint);
                canvas.drawLine(0.0f, height / 2.0f, width, height / 2.0f, gridPaint);
                canvas.drawLine(0.0f, 0.0f, width, height, gridPaint);
                canvas.drawLine(width, 0.0f, 0.0f, height, gridPaint);

                gridPaint.setColor(Color.RED);
                canvas.drawLine(0.0f, height * 7.0f / 8.0f, width, height * 7.0f / 8.0f, gridPaint);
            }

            String preChar = "";
            // The practice character is drawn only while hintVisible is false, so showGuide hides
            // it. It is drawn at text size equal to the pad width with its baseline at 3/4 of the
            // height.
            if (!hintVisible && cursorIndex >= 0 && cursorIndex < practiceText.length()) {
                preChar = practiceText.substring(cursorIndex, cursorIndex + 1);
                if ((preChar.equals(" ") || preChar.equals("\n")) && writeListener != null) {
                    writeListener.onBlankCharacter();
                }

                hintPaint.setStyle(Paint.Style.FILL);
                hintPaint.setColor(0xAAF00000);
                hintPaint.setStrokeWidth(AppUtils.dpToPx(this.context, 0.6f));
                canvas.drawText(preChar, 0.0f, getHeight() * 0.75f, hintPaint);
            }

            canvas.drawBitmap(strokeBitmap, 0.0f, 0.0f, strokePaint);
            if (history.length() > 0) {
                canvas.drawBitmap(tempBitmap, 0.0f, 0.0f, strokePaint);
            }

            if (autoAdvance && !preChar.equals("") && !lastChar.equals(preChar)) {
                lastChar = preChar;
                handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Every layout with a nonzero size recreates both layers and empties strokeCodes, so unsaved
     * strokes are lost on relayout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        hintPaint.setTextSize(getWidth());

        if (width > 0.0f && height > 0.0f) {
            createBitmaps();
            clearCanvases();
            strokeCodes.delete(0, strokeCodes.length());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();
        // Only move events are filtered: a move is ignored when it is under 6 px from the last
        // point on both axes.
        if (Math.abs(lastPoint.x - touchPoint.x) < 6.0f && Math.abs(lastPoint.y - touchPoint.y) < 6.0f && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (debug) {
                Log.d("WriteView.java", "与上一记录点太近，忽略。(" + lastPoint.toString() + "),(" + touchPoint.toString() + ")。");
            }
        } else {
            // Out-of-range points are clamped into the pad, with the far edges becoming width - 1
            // and height - 1.
            if (touchPoint.x < 0.0f) {
                touchPoint.x = 0.0f;
            } else if (touchPoint.x > width) {
                touchPoint.x = width - 1.0f;
            }

            if (touchPoint.y < 0.0f) {
                touchPoint.y = 0.0f;
            } else if (touchPoint.y > height) {
                touchPoint.y = height - 1.0f;
            }

            //获取定位坐标的百分比 (保留为整数)
            String strokeCodeX = formatPercent(roundToInt(touchPoint.x / width * 100.0f));
            String strokeCodeY = formatPercent(roundToInt(touchPoint.y / height * 100.0f));

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    points.clear();
                    lastPoint = new Point(touchPoint.x, touchPoint.y);
                    points.add(lastPoint.adjustTo(getWidth(), getHeight()));
                    strokeCodes.append("[" + strokeCodeX + "," + strokeCodeY);
                    history.append("[" + strokeCodeX + "," + strokeCodeY);
                    drawing = true;
                    // A new stroke cancels the pending message 5, so that message arrives only
                    // after 600 ms without a new stroke.
                    handler.removeMessages(5);
                    break;
                case MotionEvent.ACTION_UP:
                    waitAndClear();
                    // drawing stays true only when no move came after the down, that is, for a
                    // tap. A tap gets an extra end point 20 px down and right so that it draws as
                    // a short mark. On a 400 px pad, a tap at (100, 100) is coded as
                    // "[25,25$30,30".
                    if (drawing) {
                        touchPoint.x += 20.0f;
                        touchPoint.y += 20.0f;

                        String strokeMove1X = formatPercent((int) (touchPoint.x / width * 100.0f));
                        String strokeMove1Y = formatPercent((int) (touchPoint.y / height * 100.0f));
                        strokeCodes.append("$" + strokeMove1X + "," + strokeMove1Y);
                        history.append("$" + strokeMove1X + "," + strokeMove1Y);
                        lastPoint = new Point(touchPoint.x, touchPoint.y);
                        points.add(lastPoint.adjustTo(getWidth(), getHeight()));
                    }
                    // Closes the stroke with the colour in force at release, so one stroke carries
                    // a single colour.
                    strokeCodes.append("](" + SetupView.currentColor + ")+");
                    history.append("](" + SetupView.currentColor + ")+");
                    if (debug) {
                        Log.d("WriteView.java", this.strokeCodes.toString());
                    }
                    // Segments are painted onto the stroke layer only on release, in the current
                    // palette colour.
                    drawStrokes(LayoutBuilder.layout(points, getWidth(), getHeight()));
                    invalidate();

                    if (writeListener != null && inputType == 0) {
                        handler.removeMessages(5);
                        handler.sendEmptyMessageDelayed(5, 600L);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastPoint = new Point(touchPoint.x, touchPoint.y);
                    points.add(lastPoint.adjustTo(getWidth(), getHeight()));
                    // A new RenderThread is started for each accepted move event.
                    new RenderThread(this, "WriteView:startDrawThread").start();
                    strokeCodes.append("$" + strokeCodeX + "," + strokeCodeY);
                    history.append("$" + strokeCodeX + "," + strokeCodeY);
                    drawing = false;
                    break;
                default:
                    break;
            }
            lastPoint.x = touchPoint.x;
            lastPoint.y = touchPoint.y;
        }
        // Always consumes the event, so the move and up events of the same gesture keep arriving.
        return true;
    }
}
