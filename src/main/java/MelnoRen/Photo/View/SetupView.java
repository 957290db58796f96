/*
 * Colour palette view with one column of seven solid swatches, built by initColors. Whichever
 * colour is touched or set through setColor goes into the static currentColor, which WriteView
 * reads when it draws and encodes strokes. A touch down is matched to a swatch by its y coordinate
 * alone and moves the yellow highlight that onDraw paints. Once setColor has run, each matched
 * touch also stores the colour under fileId through AppUtils.updateAttrColor, so setFileId should
 * be called before that.
 */
package MelnoRen.Photo.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import MelnoRen.Photo.data.AppUtils;
import com.analytics.agent.EventLogger;

public class SetupView extends View {

    private final String fileName = "SetupView.java";

    private boolean touched;
    /**
     * Column of the highlighted swatch in the only row. It is -1 after setColor finds no matching
     * swatch, and then no highlight is drawn.
     */
    private int selectedIndex;
    private final short size;
    /**
     * Swatch hit by the last touch down, or null when that touch missed every band.
     */
    private CharSlot selectedItem;
    /**
     * Key passed to updateAttrColor; it stays 0 until setFileId is called.
     */
    private int fileId;
    /**
     * False after construction and true once setColor runs. Only from then on do touches persist
     * their colour.
     */
    private boolean hasSelection;
    /**
     * Rows of swatches. initColors builds exactly one row, and onDraw compares selectedIndex with
     * the column in every row.
     */
    private List<List<CharSlot>> colorRows;
    /**
     * Static, so all palettes share one colour, which WriteView also reads. Each constructor
     * resets it to black through initColors.
     */
    public static int currentColor = Color.BLACK;
    Context context;
    Paint paint;
    Bitmap normalBitmap;
    Bitmap selectedBitmap;
    Bitmap highlightBitmap;

    /**
     * All three constructors reset the same fields and end in initColors. Creating any palette
     * therefore also resets the shared currentColor to black and the highlight to index 0.
     */
    public SetupView(Context context) {
        super(context);
        this.touched = false;
        this.size = 30;
        this.selectedItem = null;
        this.colorRows = new ArrayList<List<CharSlot>>();
        this.fileId = 0;
        this.normalBitmap = null;
        this.selectedBitmap = null;
        this.highlightBitmap = null;
        this.paint = new Paint();
        this.context = null;
        this.hasSelection = false;
        this.selectedIndex = 0;
        this.initColors(context);
    }

    public SetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touched = false;
        this.size = 30;
        this.selectedItem = null;
        this.colorRows = new ArrayList<List<CharSlot>>();
        this.fileId = 0;
        this.normalBitmap = null;
        this.selectedBitmap = null;
        this.highlightBitmap = null;
        this.paint = new Paint();
        this.context = null;
        this.hasSelection = false;
        this.selectedIndex = 0;
        this.initColors(context);
    }

    public SetupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touched = false;
        this.size = 30;
        this.selectedItem = null;
        this.colorRows = new ArrayList<List<CharSlot>>();
        this.fileId = 0;
        this.normalBitmap = null;
        this.selectedBitmap = null;
        this.highlightBitmap = null;
        this.paint = new Paint();
        this.context = null;
        this.hasSelection = false;
        this.selectedIndex = 0;
        this.initColors(context);
    }

    /**
     * Stores the context for dpToPx, then rebuilds the palette. The swatches are 30 dp squares at
     * x 5 dp and y 5, 40, 75 … 215 dp, 35 dp apart, which leaves 5 dp gaps between them.
     */
    private void initColors(Context context) {
        this.context = context;
        // 颜色样本的大小
        int swatchSize = (int) AppUtils.dpToPx(this.context, 30.0f);

        // Cleared first, so a repeated call replaces the single row instead of adding a second
        // one.
        this.colorRows.clear();
        // 颜色表为一个二维表，这里只用一行
        List<CharSlot> colorRow = new ArrayList<CharSlot>();

        // 第一个颜色，索引零，黑色
        CharSlot colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, Color.BLACK);
        // 保存颜色值供索引
        colorSlot.color = Color.BLACK;
        colorRow.add(colorSlot);

        // 索引1，红色
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 40.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, Color.RED);
        colorSlot.color = Color.RED;
        colorRow.add(colorSlot);

        // 索引2，深红
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 75.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, 0xFFC00000);
        colorSlot.color = 0xFFC00000;
        colorRow.add(colorSlot);

        // 索引3，紫红
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 110.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, 0xFF7F0055);
        colorSlot.color = 0xFF7F0055;
        colorRow.add(colorSlot);

        // 索引4，蓝色
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 145.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, Color.BLUE);
        colorSlot.color = Color.BLUE;
        colorRow.add(colorSlot);

        // 索引5，绿色
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 180.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, Color.GREEN);
        colorSlot.color = Color.GREEN;
        colorRow.add(colorSlot);

        // 索引6，青色
        colorSlot = new CharSlot(this);
        colorSlot.offsetX = AppUtils.dpToPx(this.context, 5.0f);
        colorSlot.offsetY = AppUtils.dpToPx(this.context, 215.0f);
        colorSlot.bitmap = AppUtils.createColorBitmap(swatchSize, swatchSize, Color.CYAN);
        colorSlot.color = Color.CYAN;
        colorRow.add(colorSlot);

        // 完成颜色表初始化
        this.colorRows.add(colorRow);

        // 设置绘制的画笔
        this.paint.setAntiAlias(true);//锯齿被消除
        this.paint.setStyle(Paint.Style.FILL);//内容绘制并填充
        this.paint.setStrokeJoin(Paint.Join.ROUND);//绘制线条的拐角圆弧处理
        this.paint.setStrokeCap(Paint.Cap.SQUARE);//图形结束端点为正方形
        this.paint.setStrokeWidth(AppUtils.dpToPx(context, 5.0f));//设置线条的初始宽度
        this.paint.setAlpha(208);
        currentColor = Color.BLACK;
        this.selectedIndex = 0;
    }

    // 选中一个颜色
    public final void setColor(int color) {
        this.selectedIndex = -1;
        int i = 0;
        while (true) {
            if (i >= this.colorRows.get(0).size()) {
                break;
            }
            // 在颜色条中查找
            if (this.colorRows.get(0).get(i).color == color) {
                // 更新选中项
                this.selectedIndex = i;
                this.postInvalidate();
                break;
            } else {
                i++;
            }
        }
        // Redrawn also when no swatch matched, so the old highlight goes.
        this.postInvalidate();
        // 保存选中的颜色
        currentColor = color;
        // From now on, touching a swatch also persists the colour under fileId.
        this.hasSelection = true;
    }

    public final void setFileId(int fileId) {
        this.fileId = fileId;
    }

    /**
     * Works at dispatch level without calling super, so this view's own touch handling is
     * bypassed. Only ACTION_DOWN is acted on and returns true; every other action returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        // 只处理按下，即只选中
        event.getX();
        float touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.selectedItem = null;
            CharSlot clickedSlot = null;

            // Rows are scanned in order and columns from last to first, stopping at the first
            // swatch whose vertical band holds the touch. Since x is never compared, a touch
            // anywhere across the width can match. Example: a touch 50 dp down lies in [40, 70) dp
            // and picks index 1, red, while one at 37 dp falls in a gap and picks nothing.
            for (int row = 0; row < this.colorRows.size(); row++) {
                // 颜色就在一行
                List<CharSlot> rowSlots = this.colorRows.get(row);
                clickedSlot = null;

                int col = rowSlots.size() - 1;
                while (col >= 0) {
                    clickedSlot = rowSlots.get(col);
                    if (clickedSlot != null && clickedSlot.offsetY <= touchY && touchY < clickedSlot.offsetY + clickedSlot.bitmap.getHeight()) {
                        // 选中颜色
                        this.selectedIndex = col;
                        this.invalidate();
                        break;
                    }
                    --col;
                    // Reset so that if the column loop ends without a hit, clickedSlot is null and
                    // the outer loop moves on to the next row.
                    clickedSlot = null;
                }
                // 如果选中了就退出，否则继续循环
                if (clickedSlot != null) {
                    break;
                }
            }
            // On a miss, selectedItem becomes null while currentColor and selectedIndex keep their
            // old values.
            this.selectedItem = clickedSlot;
            // 保存选中的颜色
            if (this.selectedItem != null) {
                currentColor = this.selectedItem.color;
                if (this.hasSelection) {
                    AppUtils.updateAttrColor(this.fileId, currentColor);
                }
                EventLogger.onEvent(this.getContext(), "SeBan_SheZhiYanSe");
            }
            // 让下一个View用不了这个触摸事件，设为已处理
            handled = true;
        }
        return handled;
    }

    /**
     * For each swatch whose column equals selectedIndex, a full-width yellow band of the swatch's
     * height is painted first. The swatch bitmap is then drawn over it at x 5 dp, so the yellow
     * shows on either side.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 遍历每个行
        for (int rowIdx = colorRows.size() - 1; rowIdx >= 0; rowIdx--) {
            List<CharSlot> row = colorRows.get(rowIdx);
            // 遍历行中每列，由于只有一行，所以也就是所有的颜色条
            for (int colIdx = row.size() - 1; colIdx >= 0; colIdx--) {
                CharSlot item = row.get(colIdx);
                // 判断并设置选中
                if (colIdx == this.selectedIndex) {
                    // 设置高亮背景色
                    this.paint.setColor(Color.YELLOW);
                    canvas.drawRect(0.0f, item.offsetY, this.getWidth(), item.offsetY + item.bitmap.getHeight(), this.paint);
                }
                // 将颜色的块的位图绘到图层上
                canvas.drawBitmap(row.get(colIdx).bitmap, item.offsetX, item.offsetY, this.paint);
            }
        }
    }
}
