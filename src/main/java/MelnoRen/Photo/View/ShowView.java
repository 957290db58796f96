/*
 * Displays a file of handwritten words, stored in SQLite as a linked chain of WriteWord rows, as a
 * grid of per-word bitmaps with a vertical text cursor, and edits that chain. loadWordsFromDb
 * reads the chain into wordInfoMap, with each word's ordinal, previous id and next id, and repairs
 * a broken link when it finds one. layoutFrom then walks the chain from a top word: it fills
 * positionToWordId with "column,row" keys and gives cached bitmaps their draw offsets, and onDraw
 * paints them. Bitmaps come from per-word PNG files, or renderWord rasterises the stored stroke or
 * character data and writes the file. Touches place the cursor through locateWordAt, scroll,
 * pinch-zoom or slide a drawer, while appendText, insertNewline and deleteSelectedWord update the
 * database and wordInfoMap together. Worker threads and a Handler read and change these same
 * fields.
 */
package MelnoRen.Photo.View;

import MelnoRen.Photo.Activity02ShowFile;
import MelnoRen.Photo.Activity03WritePhoto;
import MelnoRen.Photo.ShowFileActivity;
import MelnoRen.Photo.data.AppUtils;
import MelnoRen.Photo.util.LayoutBuilder;
import MelnoRen.Photo.data.PathConfig;
import MelnoRen.Photo.data.ToastBuilder;
import MelnoRen.model.Point;
import MelnoRen.model.Segment;
import MelnoRen.model.Stroke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.analytics.agent.EventLogger;

public class ShowView extends View{
	private boolean debug = false;
	/**
	 * Default cell size in pixels. loadWordsFromDb replaces it from preferences, and every grid,
	 * hit-test and bitmap size calculation divides by or multiplies with these two values.
	 */
	int charWidth = 46;
	int charHeight = 60;
	

	/**
	 * One-based index into zoomScales, because drawStroke reads zoomScales[zoomLevel - 1]: level
	 * 10 gives 1.0, and the usable range is 1 to 20.
	 */
	private int zoomLevel =10;
	private static final float[] zoomScales =
		{0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
		 1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2.0f};
	
	
	Context context;
	Paint cursorPaint = new Paint();
	private Paint gridPaint = new Paint();
	int selectedWordId = 0;
	
	ProgressDialog progressDialog;
	
	//光标位置。
	Point cursorPoint = new Point();
	/**
	 * Set to 1 by locateWordAt and deleteSelectedWord after they move the cursor; this class never
	 * clears it.
	 */
	char dirty = 0;	
	
	private EmptyMarker emptyMarker;
	/**
	 * Filled in onLayout as the last zero-based column and row index that fits whole cells, so a
	 * grid of 10 columns stores 9 here.
	 */
	int maxColumns = 0;
	int maxRows = 0;
	private int column = 0;
	private int row = 0;
	private Point drawPosition = new Point();
	int fileId = 0;//文件ID。
	private String fileTitle = "";
	
	private float downX = .0f;
	private float downY = .0f;
	private float lastY = .0f;
	private Boolean scrolling = false;
	
	/**
	 * In-memory copy of the chain, keyed by word id. getNextWordId and getPrevWordId read it and
	 * return 0 for an id it lacks, and callers treat 0 as the end of the chain.
	 */
	private Map<Integer, CursorPosition> wordInfoMap = new HashMap<Integer, CursorPosition>();
	
	/**
	 * Ids whose stored WordData is the two-character escape written by insertNewline. layoutFrom
	 * and the hit-testing treat these ids as line breaks rather than drawable words.
	 */
	Set<Integer> newlineWordIds = new HashSet<Integer>();	
	
	/**
	 * -1 marks an empty file, the value deleteSelectedWord writes to FileInfo when the last word
	 * goes; loadWordsFromDb skips the chain query in that case.
	 */
	int firstWordId = -1;
	/**
	 * Maps the "column,row" text key of each placed cell on the current page to its word id.
	 * layoutFrom rebuilds it, and both layoutFrom and getWordPosition lock on the map itself while
	 * touching it.
	 */
	Map<String, Integer> positionToWordId = new HashMap<String, Integer>();
	
	/**
	 * Volatile because the worker loops in preloadBitmaps, layoutFrom and exportBitmap poll it
	 * from other threads in order to quit early.
	 */
	volatile boolean stopped = false;

	private InputMethodManager inputMethodManager = null;
	boolean saving = false;
	/**
	 * Stays -1 until the first allocateWordId call loads FileInfo.NextWriteWordID; after that the
	 * counter lives in memory.
	 */
	private int nextWordId = -1;
	private boolean allocatingId = false;
	private final String fileName = "ShowView.java";
	float translateY = 0;
	float  previousTranslateY = 0;
	float scrollOffsetY = 0;
	boolean reporting = false;
	private final int defaultWordId = 0;
	
	Thread updateThread = new ScrollAnimator(this, "ShowFileUpdateUIThread");
	private int penColor = Color.BLACK;
	private int backgroundColor = 0xfffffbb2;	
	
	private final int scrollThreshold = 20;
	private final int sidePadding = 10;
	private final int topPadding = 10;
	private final int rightPadding = 10;
	private final int bottomPadding = 10;
	private final int drawerSlot = 3;
	private final int stateZero = 0;
	private final int stateOne = 1;
	private int lastColumn = 0;
	private int lastRow = 0;
	
	/**
	 * Used as a set of ids that renderWord is rasterising right now, with each key mapped to
	 * itself. A second caller for the same id returns null instead of writing the same file twice.
	 */
	private Map<Integer, Integer> rasterizingWordIds = new HashMap<Integer, Integer>();
	// Ids whose image is being rendered a second time, so a retry that fails too is not retried.
	private Set<Integer> retriedWordIds = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * First word of the laid-out page. deleteSelectedWord compares the deleted id with it to
	 * decide whether a new top word must be found.
	 */
	int topWordId =-1;
	private boolean gestureConsumed = false;
	
	private float pinchDistance = .0f;
	private final boolean enabled = true;
	private final boolean menuEnabled = false;
	boolean animating = false;
	
	private final int stateIdle = 0;
	private final int stateDrawing = 1;
	private final int stateWaiting = 2;
	private final int stateSaving = 3;
	private final int stateDeleting = 6;
	private final int stateReady =7;
	private final int stateDone = 8;	
	ToastBuilder helper;
	OnPositionListener statusListener;

	/**
	 * Messages 7 and 8 are sent empty, 6 carries the touch-down coordinates in arg1 and arg2, and
	 * 0 and 1 carry status text through AppUtils.sendMessage.
	 */
	Handler handler = new ShowHandler(this);
	/**
	 * Word id to bitmap plus draw offset. preloadBitmaps adds entries under a lock on the map, and
	 * releaseBitmaps recycles and removes them under the same lock.
	 */
	Map<Integer, ImageOffset> bitmapCache = new HashMap<Integer, ImageOffset>();
	/**
	 * Ids drawn by onDraw in chain order. It includes words whose bitmap is not cached yet, and
	 * onDraw skips those through its per-word catch.
	 */
	ArrayList<Integer> visibleWordIds = new ArrayList<Integer>();
	boolean loading = false;
	/**
	 * layoutFrom clears this when a visible word had no cached bitmap, and then posts message 8
	 * after 100 ms.
	 */
	boolean allBitmapsReady = true;
	/**
	 * Recomputed by exportBitmap as 800 / charWidth, so the exported image is about 800 pixels
	 * wide at any zoom.
	 */
	private int wordsPerRow = 15;

	/**
	 * Distance between the first two pointers. With a single pointer getX(1) throws, and the
	 * caught exception leaves 0, which onTouchEvent reads as no pinch. Pointers at (0,0) and
	 * (30,40) give 50.
	 */
	private static float spacing(MotionEvent event) {
		float returnValue = 0;
		try {
	       float x = event.getX(0) - event.getX(1);
	       float y = event.getY(0) - event.getY(1);
	       returnValue = FloatMath.sqrt(x * x + y * y);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	    return returnValue;	
	}
	
	public ShowView(Context context) {
		super(context);
		init(context);
	}

	public ShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShowView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	//从首字沿链查找，返回最后一个能找到的字ID。
	private int findChainEnd(Map<Integer, Integer> map) {
		// Follows next links from firstWordId through the map and returns the last id that had a
		// row. For {5→8, 8→12} starting at 5, it visits 5 and 8, finds no row for 12, and returns
		// 8. An empty map gives 0.
		if(map.isEmpty()) {
			return 0;
		}
		int id = firstWordId;
		int lastId = 0;
		while(map.containsKey(id)) {
			int next = map.get(id);
			if(id <= 0) {
				return id;
			}
			lastId = id;
			id = next;
		}
		return lastId;
	}
	
	//从链尾（next为0）向前回溯，找到链头。
	private static int findHeadWord(Map<Integer, Integer> map) {
		// Walks backwards from the tail: it starts from next id 0 and keeps finding the key whose
		// value equals the current id until no key points at it. For {5→8, 8→0} it steps 0→8→5 and
		// returns 5. Each step scans the whole map. If no entry has next 0, it returns 0 at once.
		if(map.isEmpty()) {
			return 0;
		}
		int id = 0;
		while(true) {
			int prevId = 0;
			Iterator<Map.Entry<Integer, Integer>> it = map.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer, Integer> entry = it.next();
				if(entry.getValue() == id) {
					prevId = entry.getKey();
					break;
				}
			}
			if(prevId <= 0) {
				return id;
			}
			id = prevId;
		}
	}
	
	/**
	 * 当用户点击某个手写字的时候，定位该手写字。应该显示在它后面。
	 * @param touchX 触点X坐标。
	 * @param touchY 触点Y坐标。
	 */
	private void locateWordAt(float touchX, float touchY) {
		//如果取右边界作为点击所在列，会认为点击在下一个字上，因此需要考虑左正右负的问题。
		Point touchPoint = new Point();
		// A tap on the right half of a cell keeps that cell, and a tap on the left half moves one
		// cell back, so the cursor lands after the word before. With charWidth 46 and padding 10,
		// touchX 100 gives x 90, remainder 44 > 23, index 1. touchX 20 gives x 10, remainder 10, x
		// -46, index -1.
		touchPoint.x = touchX - sidePadding;
		
		if(touchPoint.x % charWidth > charWidth/2.0f) {
			touchPoint.x = touchPoint.x - ((touchPoint.x) % charWidth);	//取左边界的值。			
		} else {
			touchPoint.x = touchPoint.x - ((touchPoint.x) % charWidth) - charWidth;//取右边界的值。	
		}
		// The row uses the same padding as the column and rounds down. touchY 110 with charHeight
		// 60 gives 100, then 60, so row 1.
		touchPoint.y = touchY - sidePadding;

		touchPoint.y = touchPoint.y - ((touchPoint.y) % charHeight);	//减去余数。
		
		int wordIndex = (int)(touchPoint.x / charWidth);
		int wordRow = (int)(touchPoint.y / charHeight);	
		
		String startPosition = wordIndex + "," + wordRow;
		// Direct hit on a placed cell puts the cursor after that word. A newline cell moves the
		// cursor back one cell, or to the left margin in column 0, and selects the word before it.
		// At the head of the chain it selects -1, meaning the next insert goes before the first
		// word.
		if(positionToWordId.containsKey(startPosition)) {
			selectedWordId = positionToWordId.get(startPosition);
			cursorPoint = getWordPosition(selectedWordId);
			if(cursorPoint == null) {
				return;
			}
			if(isNewline(selectedWordId)){
				if(wordIndex == 0) {
					cursorPoint.x = sidePadding;
				} else {
					cursorPoint.x -= charWidth;
				}
				if(selectedWordId == firstWordId) {
					selectedWordId = -1;
				} else {
					selectedWordId = getPrevWordId(selectedWordId);
				}				
			}				
		}
		else {
			if(debug) {
				Log.d("ShowView.java", positionToWordId.toString());
			}
		
			// Row has words but the tap missed them: the tap is either past the row's last word or
			// left of its first. The downward scan from maxColumns stops because column 0 of this
			// row is known to exist.
			if(positionToWordId.containsKey("0," + wordRow)){//点击行尾，定位于该行最后一个字后面。
				if(wordIndex >= 0) {

					int lastX = maxColumns;
					while(!positionToWordId.containsKey(lastX + "," + wordRow)) {
						lastX--;
					}
					selectedWordId = positionToWordId.get(lastX + "," + wordRow);
					cursorPoint = getWordPosition(selectedWordId);
					if(cursorPoint == null) {
						return;
					}					
				
					if(isNewline(selectedWordId)){
						if(cursorPoint.x == charWidth) {
							cursorPoint.x = sidePadding;
						} else {
							cursorPoint.x -= charWidth;							
							if(selectedWordId == firstWordId) {
								selectedWordId = -1;
							} else {
								selectedWordId = getPrevWordId(selectedWordId);
							}			
						}
					}								
				} else {//wordIndex<0，定位于该行的行首。
					// Index -1 comes from a tap on the left half of the first cell. The cursor
					// goes to the row's left margin, and the selection becomes the word before the
					// row's first word, so inserts land at the start of the row.
					Integer id = positionToWordId.get("0," + wordRow);
					if(id == null) {
						return;
					}
					selectedWordId = id;
					cursorPoint = getWordPosition(selectedWordId);
					if(cursorPoint == null) {
						return;
					}				
					cursorPoint.x = sidePadding;
					if(selectedWordId == firstWordId) {
						selectedWordId = -1;
					}else {
						selectedWordId = getPrevWordId(positionToWordId.get("0," + wordRow));
					}					
				}
			}
			else{//empty line.
				//directly go to the last character
				
				//如果没有任何一个字，就返回左上角。
				if(wordInfoMap.size() <= 0) {
					selectedWordId = -1;
					cursorPoint.x = sidePadding;
					cursorPoint.y = sidePadding;
					
				} else {
					
					selectedWordId = findLastWordId();
					//返回最后一个位置，如果最后一个字是换行，就定位到下一行行首。
					if(isNewline(selectedWordId)) {
						int prevId = getPrevWordId(selectedWordId);
						if(isNewline(prevId)) {
							cursorPoint = getWordPosition(selectedWordId);
						} else {
							cursorPoint = getWordPosition(prevId);
						}
						if(cursorPoint == null) {
							return;
						}						
						cursorPoint.y += charHeight;
						cursorPoint.x = sidePadding;
					}	
					else {
						cursorPoint = getWordPosition(selectedWordId);
					}
				}
			}
		}
		dirty = 1;
	}
	
	//从指定字开始，依次为最多count个字加载位图到缓存。
	void preloadBitmaps(int wordId, int count) {
		// Loads up to count words along the chain, newlines included in the count, from their PNG
		// file or by rendering them. It stops early at the chain end or when stopped is set.
		int loaded = 0;
		do {
			if(!isNewline(wordId) && !bitmapCache.containsKey(wordId)) {
				ImageOffset imageOffset = new ImageOffset(this);
				// Float.MAX_VALUE keeps a freshly cached bitmap off-screen until layoutFrom
				// assigns its real offset.
				imageOffset.setOffset(Float.MAX_VALUE, Float.MAX_VALUE);
				File fWord = getWordFile(wordId);
				if(fWord.exists()) {
					imageOffset.bitmap = BitmapFactory.decodeFile(fWord.getAbsolutePath());
				} else {
					imageOffset.bitmap = renderWord(wordId);
				}
				if(imageOffset.bitmap != null) {
					// The second containsKey runs under the lock so that an entry another thread
					// stored first wins over this one.
					synchronized(bitmapCache) {
						if(!bitmapCache.containsKey(wordId)) {
							bitmapCache.put(wordId, imageOffset);
						}
					}
				}
			}
			if(++loaded >= count) {
				return;
			}
			wordId = getNextWordId(wordId);
		} while(wordId > 0 && !stopped);
	}
	
	private void drawStroke(Stroke stroke, Canvas canvas, Paint paint) {
		// Two or more segments are drawn as lines whose width is scaled by the zoom level. A
		// single segment is drawn as a 3-pixel point at its end, and an empty stroke draws
		// nothing.
		paint.setColor(stroke.color);
		
		List<Segment> segments = stroke.segments;
		
		if(segments.size() > 1) {
			for(int i = 0; i < segments.size() ; i++) {
				Segment segment = segments.get(i);
				//笔画宽度随缩放级别调整。
				paint.setStrokeWidth(segment.width * zoomScales[zoomLevel -1 ]);
				canvas.drawLine(segment.start.x, segment.start.y, segment.end.x, segment.end.y, paint);
			}
		} else if(segments.size() == 1) {
			Segment segment = segments.get(0);
			paint.setStrokeWidth(3);
			canvas.drawPoint(segment.end.x, segment.end.y, paint);
		}
	}
	
	private void init(Context context) {
		// All three constructors run this. It posts message 7 after 600 ms and starts
		// updateThread, and stop() later removes message 7.
		this.context = context;
		helper = new ToastBuilder(getContext());
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeWidth(AppUtils.dpToPx(context, 0.38f));
		cursorPaint.setColor(Color.BLACK);
		
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1);
		gridPaint.setColor(0xddb4bb9f);
		
		handler.sendEmptyMessageDelayed(7, 600);
		updateThread.start();
		setFocusableInTouchMode(true);				
		this.inputMethodManager = ((InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE)));
	}

	private static void saveBitmap(Bitmap bitmap, File fWord) {
		// Writes the PNG to a "_tmp" sibling and renames it, so the final path never holds a
		// half-written image; renderWord treats a zero-length final file as broken. Failures are
		// only printed.
		if(!fWord.getParentFile().exists()) {
			fWord.getParentFile().mkdirs();
		}
		try {
			File fTemp = new File(fWord.getAbsolutePath() + "_tmp");
			fTemp.createNewFile();
			
			FileOutputStream out = new FileOutputStream(fTemp);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			fTemp.renameTo(fWord);
			} catch(Exception e) {
				e.printStackTrace();
			}		
	}
		
	private void zoom(boolean zoomIn) {
		// Each call starts a new FontResizeThread; onTouchEvent calls it once per 100-pixel pinch
		// step.
		new FontResizeThread(this, zoomIn).start();
	}		
	
	//沿链表前进（steps>0）或后退（steps<0）指定步数，到链表端点为止。
	int moveWordId(int wordId, int steps) {
		// Positive steps follow next links and negative steps follow previous links, stopping at
		// either end of the chain; zero steps return the input. For the chain 3→7→9, moveWordId(3,
		// 5) gives 9 and moveWordId(9, -1) gives 7.
		if(steps > 0) {
			for(int i = 0; i < steps; i++) {
				int nextId = getNextWordId(wordId);
				if(nextId == 0) {
					return wordId;
				}
				wordId = nextId;
			}
			return wordId;
		}
		for(int i = 0; i > steps; i--) {
			int prevId = getPrevWordId(wordId);
			if(prevId == 0) {
				break;
			}
			wordId = prevId;
		}
		return wordId;
	}
		
	private TextLayer parseWordData(int wordId, String wordData) {
		
		if(debug) {
			Log.d("getPath", "开始加载ID：" + wordId);
		}
		TextLayer result = new TextLayer(this);
		// Data starting with "@" is one typed character: the character after "@" is the text,
		// followed by an optional "(number)" colour, otherwise the pen colour; this is kind 1.
		// Anything else is parsed as stroke groups of kind 2.
		if(wordData.length() > 1 && wordData.startsWith("@")) {
			
			Annotation annotation = new Annotation(this);
			if(wordData.length() >= 2) {
				annotation.text = wordData.substring(1,2);
			}

			//读取颜色，未指定时使用画笔颜色。
			if(wordData.length() >= 3 && wordData.charAt(2) == '(') {
				int substrEnd = wordData.indexOf(')', 3);
				if(substrEnd != -1) {
					annotation.color = Integer.parseInt(wordData.substring(3,substrEnd));	
				}				
			} else {
				annotation.color = penColor;
			}
			
			result.kind = 1;			
			result.annotation = annotation;		
			
		} else {
			//先按$做拆分，然后按[做拆分。		
			
			List<ColorStrokes> newStrokesGroup = new ArrayList<ColorStrokes>();

			ColorStrokes colorStrokes = new ColorStrokes(this);
			
			// Stroke grammar: "$" or "[" is followed by five characters, two digits of x, one
			// skipped character and two digits of y, each read as a fraction "0.dd". So "$12,34"
			// gives the point (0.12, 0.34). "[" also starts a new group, "]" closes it with an
			// optional "(colour)", and the escaped "n" adds a one-point group.
			for(int i = 0; i < wordData.length(); i++) {
				Point currentPoint = new Point();
				String c = wordData.substring(i, i + 1);
				// The check against i + 5 keeps substring in range, because the point reads up to
				// index i + 5.
				if(c.equals("$") && i + 5 < wordData.length()) {//分割点。
					currentPoint.x = AppUtils.parseFloatSafe("0." + wordData.substring(i+1, i + 3));
					currentPoint.y = AppUtils.parseFloatSafe("0." + wordData.substring(i+4, i + 6));
					i += 5;
				} else if(c.equals("[") && i + 5 < wordData.length()) {//新的一段。
					colorStrokes = new ColorStrokes(this);
					currentPoint.x = AppUtils.parseFloatSafe("0." + wordData.substring(i+1, i + 3));
					currentPoint.y = AppUtils.parseFloatSafe("0." + wordData.substring(i+4, i + 6));
					i += 5;	
				} else if(c.equals("\\") && i + 1 < wordData.length()) {
					if(wordData.substring(i+1, i + 2).equals("n")) { //如果是换行。
						colorStrokes = new ColorStrokes(this);	
						colorStrokes.strokes.add(currentPoint);
						newStrokesGroup.add(colorStrokes);
						continue;					
					}
				} else if(c.equals("]")) {
					//读取颜色，未指定时使用画笔颜色。
					if(wordData.length() > i + 2 && wordData.substring(i+1, i + 2).equals("(")) {
						int substrEnd = wordData.indexOf(')', i + 1);
						if(substrEnd != -1) {
							colorStrokes.color = Integer.parseInt(wordData.substring(i+2, substrEnd));	
						}
					} else {
						colorStrokes.color = penColor;
					}
					newStrokesGroup.add(colorStrokes);	
					continue;
				} else {
					continue;
				}
				
				colorStrokes.strokes.add(currentPoint);
			}
			
			result.kind = 2;
			result.layers = newStrokesGroup;
		}
		if(debug) {
			Log.d("getPath", "加载完毕， ID：" + wordId);
		}		
		
		return result;
	}
	
	void saveWords(String text) {
		// Busy-waits on saving, polling every millisecond, before InsertTextThread takes the text,
		// so two pastes don't run at once.
		while(saving) {
			AppUtils.sleepQuietly(1);
		}
		new InsertTextThread(this, "SaveWrods", text).start();		
	}
	
	private void openDrawer(boolean animate) {
		// Only the three host activity types expose a drawer; under any other context nothing
		// opens.
		SlidingDrawer drawer = null;
		if(context instanceof ShowFileActivity) {
			drawer = ((ShowFileActivity)context).drawer;
		} else if(context instanceof Activity02ShowFile) {
			drawer = ((Activity02ShowFile)context).drawer;
		} else if(context instanceof Activity03WritePhoto) {
			drawer = ((Activity03WritePhoto)context).drawer;
		}
		if(drawer != null && !drawer.isOpened()) {
			if(animate) {
				drawer.animateOpen();
			} else {
				drawer.open();
			}
		}
	}

	private static String writeCrashLog(String msg) {
		// The log is written to PathConfig.errLogDir only while external storage is mounted. The
		// generated name is returned, or null after an exception.
		String fileName = null;
		try {
			fileName = "crash-" + AppUtils.formatNow("yyyyMMdd_HHmmss") + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = PathConfig.errLogDir;
				File dir = new File(path);
				if (!dir.exists())
					dir.mkdirs();
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(msg.getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e("ShowView.java", "an error occured while writing file...",
					e);
			fileName = null;
		}
		return fileName;
	}

	void scrollToPreviousPage() {
		// When the page isn't already at the top, it lays out from the word findPreviousTopWord
		// picks and then fakes a tap at (0, 2 × charHeight). With padding 10 and 46×60 cells that
		// maps to column -1, row 1, so the cursor sits at the start of the second row.
		setAnimation(null);
		if(topWordId != firstWordId) {
			int topId = findPreviousTopWord(topWordId);
			if(topId > 0) {
				layoutFrom(topId);
				locateWordAt(0.0f, charHeight + charHeight);
			}
		} else {
			AppUtils.sendMessage(handler, 0, "已移动到顶部。");
			scrollOffsetY = 0;
		}
	}

	void scrollToNextPage() {
		setAnimation(null);
		// The new top is whichever word sits at column 0 of row 1, so each call moves the text up
		// by one displayed row. Reaching the bottom is detected by that cell being absent.
		if(positionToWordId.containsKey("0,1")) {
			layoutFrom(positionToWordId.get("0,1"));
			locateWordAt(0.0f, charHeight + charHeight);
		} else if(positionToWordId.size() > 0) {
			AppUtils.sendMessage(handler, 0, "已移动到底部。");
			scrollOffsetY = 0;
		}
	}

	//从指定字向前回退，找到上一屏第一个显示的字的ID。
	final int findPreviousTopWord(int currentId){
		// Steps back from currentId to the nearest newline or the first word, counting the steps.
		// If the run fits in about one row (maxColumns + 2 steps), the row starts just after that
		// newline. Otherwise it steps back from the origin by the run length modulo the row width,
		// a full row when the remainder is 0. With 10 columns and 26 steps, 25 % 10 = 5 steps
		// back. A broken chain returns 0.
		int previousTopId = 0;
		if(currentId == firstWordId) return firstWordId;
		int countMoved = 0;
		int originId = currentId;
		while(currentId != firstWordId) {
			countMoved ++;
			currentId = getPrevWordId(currentId);
			if(isNewline(currentId)) {
				break;
			}
			if(currentId == 0) {
				return previousTopId;
			}
		}
		
		if(countMoved <= maxColumns + 1 + 1) {
			if(currentId == firstWordId) {
			}else if(countMoved == 1){
				if(!isNewline(getPrevWordId(currentId))) {
					currentId = findPreviousTopWord(currentId);
				}
			} else {
				currentId = getNextWordId(currentId);
			}
		}
		 else {
			 if(currentId != firstWordId) {
				 countMoved --;
			 }
			int add = countMoved % (maxColumns + 1);
			if(add == 0) {
				add = maxColumns + 1;
			}
			currentId = originId;
			for(int i=0 ; i  < add ; i++) {
				currentId = getPrevWordId(currentId);
			}
		}
		previousTopId = currentId;		 
		return previousTopId;
	}

	final Bitmap renderWord(int nId){
		// Returns null for a newline, for a word whose non-empty file already exists (callers
		// decode the file), or while another call renders the same id. A zero-length file is
		// deleted and rebuilt.
		final File fWord;
		if(isNewline(nId)){
			return null;
		}
		fWord = getWordFile(nId);		
		if(fWord.exists()) {
			if(fWord.length() > 0 || rasterizingWordIds.containsKey(nId)) {
				return null;
			}
			//文件0字节，就删除掉当前文件重新生成。
			Log.e("ShowView.java", "fWord.length() <= 0，WordID：" + nId);
			fWord.delete();
		}
		// Claiming the id under the lock makes the check and the put atomic between rendering
		// threads; each exit path below removes the claim again.
		synchronized (rasterizingWordIds) {
			if(rasterizingWordIds.containsKey(nId)) {
				return null;
			}
			rasterizingWordIds.put(nId,nId);
		}
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);					
		paint.setStrokeWidth(AppUtils.dpToPx(context, 1.18f));
		paint.setColor(penColor);
		

		Cursor query = PathConfig.database.query("WriteWord",
				new String[] { "WordData" }, "FileID = " + fileId
				+ " and WriteWordID = " + nId, null, null, null,
				null);				
		Bitmap result = null;
		if(query.getCount() > 0) { 
			int wordDataIndex = query.getColumnIndex("WordData");
			TextLayer parsedWord = null;
			while(query.moveToNext()) {
				String wordData = query.getString(wordDataIndex);
				parsedWord = parseWordData(nId, wordData);
				
				if(parsedWord != null && parsedWord.kind == 2) {
					if(isNewline(nId)){
						continue;
					}
					List<ColorStrokes> strokesGroup = parsedWord.layers;												
					
					// Stored coordinates are fractions. Scaling by 460 × 600 turns (0.5, 0.5) into
					// (230, 300) before LayoutBuilder fits the points into a charWidth ×
					// charHeight cell.
					result = Bitmap.createBitmap(charWidth, charHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(result);										
					List<Point> originalPoints = null;
					
					for(int i = 0 ; i < strokesGroup.size() ; i ++) {						
						Stroke stroke = new Stroke();
						stroke.color = strokesGroup.get(i).color;
						originalPoints = strokesGroup.get(i).strokes;
											
						List<Point> transformedPoints = new ArrayList<Point>();
						
						for(int k = 0 ; k < originalPoints.size() ; k++) {
							transformedPoints.add(new Point(
									460.0f * originalPoints.get(k).x, 
									originalPoints.get(k).y * 600.0f));
						}
						
						stroke.segments = LayoutBuilder.layout(transformedPoints,charWidth, charHeight);
						drawStroke(stroke, canvas, paint);
					}
	
					saveBitmap(result, fWord);
				}								
				else if(parsedWord != null && parsedWord.kind == 1) {
					File fontData = new File(PathConfig.fontDir + PathConfig.fontName);
					if(fontData.exists()) {
						try {
							Typeface type = Typeface.createFromFile(PathConfig.fontDir + PathConfig.fontName);
							paint.setTypeface(type);
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(context, "字体文件无法使用：" + PathConfig.fontName, Toast.LENGTH_LONG).show();
						}							
					} 
					
					Annotation annotation = parsedWord.annotation;							
					result = Bitmap.createBitmap(charWidth, charHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(result);
					paint.setColor(annotation.color);					
					paint.setStrokeWidth(0);
					
					// Characters below 128 use the full cell width as text size, and others use
					// 90% of it. The baseline sits at 5/6 of the cell height, 50 for a 60-pixel
					// cell.
					if(annotation.text.charAt(0) < 128) {
						paint.setTextSize(charWidth);
					} else {
						paint.setTextSize(charWidth * 0.90f);
					}
				
					canvas.drawText(annotation.text, 0, charHeight * 5/6, paint);

					saveBitmap(result, fWord);
				}
				
			}
			query.close();
			if(rasterizingWordIds.containsKey(nId)) {
				synchronized (rasterizingWordIds) {
					rasterizingWordIds.remove(nId);
				}				
			}
			// retriedWordIds.add returns false when the same id is already being retried, so the
			// recursive call runs at most once per id before it is removed again. A log entry
			// records whether the retry produced the file.
			if(!fWord.exists() && retriedWordIds.add(nId)) {//文件未生成，重新加载一次并记录日志。
				result = renderWord(nId);
				retriedWordIds.remove(nId);
				String version = AppUtils.getVersionName(context);
				String uid = AppUtils.buildDeviceInfo(context);
				StringBuffer msgBuilder = new StringBuffer("");
				msgBuilder.append("******** [" + AppUtils.nowTimestamp() + "] ********")
						.append("\nloadSingleWord() fWord not exists()!!!")
						.append("\nAppVer=" +  version)
						.append("\nUID="+uid)
						.append("\nTryAgain,fWord.exists() result: "+ fWord.exists())							
						.append("\n");
						
				ShowView.writeCrashLog(msgBuilder.toString());
			}
		} else {
			Log.e("表WriteWord", "查询为空:" + nId);
			if(rasterizingWordIds.containsKey(nId)) {
				synchronized (rasterizingWordIds) {
					rasterizingWordIds.remove(nId);
				}				
			}
		}		
		return result;							
	}		
		
	final boolean isNewline(int wordId) {return newlineWordIds.contains(wordId);}	
	
	private int getWordOrdinal(int wordId) {
		// Returns the chain ordinal, or -1 for an unknown id.
		return wordInfoMap.containsKey(wordId) ? wordInfoMap.get(wordId).ordinal : -1;
	}	
			
	final File getWordFile(int wordId) { 					
		return new File(getWordFilePath(wordId));
	}	
	
	private void loadWordsFromDb() {
		// Reloads the whole chain, starting with the cell size stored in preferences. If FileInfo
		// has no row, firstWordId keeps its previous value.
		charWidth = AppUtils.prefs.getInt("PARAM_FONT_SIZE_WIDTH", charWidth);
		charHeight = AppUtils.prefs.getInt("PARAM_FONT_SIZE_HEIGHT", charHeight);

		wordInfoMap.clear();
		newlineWordIds.clear();
						
		Cursor cur = PathConfig.database.query("FileInfo", new String[] {"FirstWriteWordID"}
		, "FileID = " + fileId, null, null, null, null);
		if(cur.getCount() <= 0) {
			Log.i("查询为空", "表FileInfo");
			cur.close();
		} else {
			if(cur.moveToNext()) {
				firstWordId = cur.getInt(cur.getColumnIndex("FirstWriteWordID"));
			}
			cur.close();
			if(-1 != firstWordId) {
				cur = PathConfig.database.query("WriteWord", new String[] { "WriteWordID", "NextWriteWordID" } , "FileID = " +fileId,
					null,
					null, null, null);
				if(cur.getCount() > 0) {
					
					int writeIndex = cur.getColumnIndex("WriteWordID");
					int nextIndex = cur.getColumnIndex("NextWriteWordID");
					
					Map<Integer, Integer> nextIdById = new HashMap<Integer, Integer>();
					while(cur.moveToNext()) {
						int writeWordId = cur.getInt(writeIndex);
						int nextId = cur.getInt(nextIndex);
						nextIdById.put(writeWordId, nextId);
					}
					cur.close();
					//verify the file.
					int wordId = firstWordId;
					int ordinal = 0;
					int prevId = 0;
					//一个字一个字地验证，看哪里出现了开口。
					while(true)
					{
						if(wordId <= 0) {
							break;
						}
						if(nextIdById.containsKey(wordId)) {
							int nextId = nextIdById.get(wordId);						
							
							// Ordinals are assigned 0, 1, 2… in chain order. releaseBitmaps and
							// the progress percentages depend on this numbering.
							wordInfoMap.put(wordId, new CursorPosition(this, ordinal , prevId,  nextId));
							
							ordinal = ordinal + 1;
							prevId = wordId;
							wordId = nextId;
						} else {
							// Repair for a next id that has no row. If even the first id has no
							// row, FileInfo points at the head findHeadWord finds. Otherwise the
							// last reachable word is linked to that head, or terminated with 0
							// when no head exists. The method then reloads recursively and
							// returns.
							AppUtils.sendMessage(handler, 1, "文件损坏，正在自动修复...");
							
							//链表断开时：若首字不存在，就把首字设为链头；
							//否则把从首字能读到的最后一个字的next指向断开后剩余链的链头。
							if(!nextIdById.containsKey(firstWordId)) {
								int fixWordId = findHeadWord(nextIdById);
								PathConfig.database.execSQL("update FileInfo set FirstWriteWordID=" + fixWordId + " where FileID=" + fileId + ";" );																	
							} else {							
								int chainEnd = findChainEnd(nextIdById);
								int fixHeadId = findHeadWord(nextIdById);
								if(fixHeadId != 0) {
								String fix = "update WriteWord set NextWriteWordID=" 
									+ fixHeadId + " where FileID=" + fileId + " and WriteWordID=" +  chainEnd + ";";
								
								PathConfig.database.execSQL(fix);
								} else {
									PathConfig.database.execSQL("update WriteWord set NextWriteWordID=" 
										+ "0" + " where FileID=" + fileId + " and WriteWordID=" +  chainEnd + ";");									
								}							
							}
							
							loadWordsFromDb();
							AppUtils.sendMessage(handler, 1, "文件已成功修复！");
							return;
						} 
					}
					
					// The Java literal yields the SQL string '\n', the same two characters
					// insertNewline stores, so this query collects every newline id.
					cur = PathConfig.database.query("WriteWord", new String[] { "WriteWordID" } , "FileID = " +fileId + " and WordData = '\\n'",
							null,
							null, null, null);
					if(cur.getCount() <= 0) {
						Log.i("ShowView.java", "查询回车数据为空,表WriteWord");
					}
					int wordIdIndex = cur.getColumnIndex("WriteWordID");
					while(cur.moveToNext()) {
						newlineWordIds.add(cur.getInt(wordIdIndex));
					}
					cur.close();
				} else {
					Log.e("查询为空", "表WriteWord");
					cur.close();
				}
			}
		}
	}	
	
	
	final int startBackgroundTask(){
		new Thread(new RefreshRunnable(this)).start();
		return 0;
	}
	
	private String getWordFilePath(int wordId) {
		// Files are spread over 180 subdirectories by word id modulo 180: word 365 of file 4 is
		// stored at wordsDir + "5/4_365".
		return PathConfig.wordsDir + wordId % 180 + "/" + fileId + "_" + wordId;
	}
	
	final int layoutFrom(int wordId) {		
		allBitmapsReady = true;
		// Waits while another layout runs or until the view has been measured, because rows are
		// cut off against getHeight().
		while(loading|| getHeight() <= 0) {
			AppUtils.sleepQuietly(1);
		}
		loading = true;
		topWordId = wordId; //记录当前页面第一个，判断删除后是否topId也要删除。
		if(debug) {
			Log.d("loadData", "开始显示");
		}
		column = 0;
		row = 0;
		synchronized(positionToWordId) {
			positionToWordId.clear();
		}
		
		if(wordInfoMap.size() > 0) {
			visibleWordIds.clear();
			int id = wordId;

			while(true)	{
				StringBuffer sb = new StringBuffer();					
				sb.append(column);
				sb.append(",");
				sb.append(row); 		
				if(debug) {
					Log.d("test", sb.toString());
				}

				// Non-newline words always get a position key. A newline gets one only when the
				// word before it is also a newline, so an empty line has a tappable cell while a
				// line-ending newline does not.
				if(isNewline(id) && id != firstWordId) {
					if(debug) {
						Log.d("ShowView.java", "回车，id：" + id);							
					}
					//如果是换行，那么前一个字也是换行字，才记录位置。
					if(isNewline(getPrevWordId(id))) {
						synchronized(positionToWordId) {
							positionToWordId.put(sb.toString(), id);
						}
						
						if(debug) {
							Log.d("ShowView.java", "显示字:" + sb.toString());	
						}	
							
						if(debug) {
							Log.d("ShowView.java", "连续回车且非第一个回车，当前回车id：" + id + "，当前回车显示位置：" + sb.toString());	
						}	
					} 						
				} else {
					synchronized(positionToWordId) {
						positionToWordId.put(sb.toString(), id);
					}
					if(debug) {
						Log.d("ShowView.java", "显示字:" + sb.toString());	
					}						
				}
				
				drawPosition.x = column * charWidth + sidePadding;
				drawPosition.y = row * charHeight + sidePadding;
				
				if(column < maxColumns) {
					column++;
				} else {
					column = 0;
					row++;
				}		
				
				if(debug) {
					Log.i("ShowView.java", "显示坐标：" + drawPosition.toString() + "。");
				}
				
				//超出控件高度了。
				if(drawPosition.y > getHeight()) {						
					break;
				}

				if(isNewline(id)){
					// The newline starts a new row unless the column was just reset to 0 by a
					// wrap, or it sat in column 0 after one. For "ab" plus newline in a 10-column
					// grid, the newline takes column 2, column becomes 3, and the next word goes
					// to column 0 of the next row.
					if(id == firstWordId || column != 0 && column != 1 || isNewline(getPrevWordId(id))) {
						row++;
					}
					column = 0;
					
				} else if(bitmapCache.containsKey(id)) {
					visibleWordIds.add(id);
					ImageOffset imageOffset = bitmapCache.get(id);
					if(imageOffset != null) {
						imageOffset.setOffset(drawPosition.x, drawPosition.y);
					} 
				} else {
					visibleWordIds.add(id);
					allBitmapsReady = false;
				}
				
				id = getNextWordId(id);
				postInvalidate((int)drawPosition.x, (int)drawPosition.y,(int)(drawPosition.x + charWidth)
						,(int)(drawPosition.y + charHeight));
								
				if(id <= 0 || stopped) {
					break;
				} 
			
			}
			
			// Recycles every cached bitmap outside the ordinal window starting at this page's top
			// word.
			releaseBitmaps(wordId);
			
			if(reporting) {
				if(id != 0) {
					
					// Progress is the ordinal of the first word past the page over the word count:
					// ordinal 250 of 1000 words reports "25%".
					float ordinal = getWordOrdinal(id);		
					AppUtils.sendMessage(this.handler, 0, (int)(ordinal * 100 / wordInfoMap.size()) + "%");
				} else {
					AppUtils.sendMessage(this.handler, 0, "100%");
				}
			}
			
			if(debug) {
				Log.d("ShowView.java:loadData", "显示完毕");
			}
		}
		postInvalidate();
		if(!allBitmapsReady) {
			handler.sendEmptyMessageDelayed(8, 100);
		}
		loading = false;
		return 0;
	}
	
	private boolean isDrawerOpened() {
		// A context that is none of the three activity types counts as having an open drawer, so
		// taps there never show the keyboard.
		return context instanceof ShowFileActivity ? ((ShowFileActivity)context).drawer.isOpened()
					: context instanceof Activity02ShowFile ? ((Activity02ShowFile)context).drawer.isOpened()
							: context instanceof Activity03WritePhoto ? ((Activity03WritePhoto)context).drawer.isOpened() : true;
	}
		
	private int findLastWordId() {
		int result = 0;
		if(wordInfoMap.size() <= 0) {
			return result;
		}
		int id = firstWordId;
		while(id> 0) {
			result = id;
			id = getNextWordId(result);
		}
		return result;
	}
	
	//在当前光标位置插入一个回车。
	void insertNewline() {
		// Refuses to save when less than 102400 bytes remain. Otherwise it links a new newline
		// word after selectedWordId, before the first word when the selection is -1, or as the
		// only word. The FileInfo and predecessor rows are updated here, and InsertWordThread
		// writes the new row.
		if (AppUtils.getAvailableSize() < 102400) {// 在SD卡剩余超过100KB的空间时，才作保存操作
			AppUtils.sendMessage(this.handler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("ShowView.java", "用户SD卡剩余空间已不足100KB，无法存储！");
		} else {
			ContentValues cv = new ContentValues();
			int newWordId = allocateWordId();
			
			int originalNextWordId;
			int originalPrevWordId;
			
			if(isEmpty()) {
				cv.clear();
				cv.put("FirstWriteWordID", newWordId);
				PathConfig.database.update("FileInfo", cv, "FileID = ?",
						new String[] { String.valueOf(fileId) });						
				originalPrevWordId = 0;
				firstWordId = newWordId;
				originalNextWordId = 0;
			} else {
				if(-1 == selectedWordId) {
					//插入到最前面，原先的第一个字作为新字的next。
					cv.clear();
					cv.put("FirstWriteWordID", newWordId);
					PathConfig.database.update("FileInfo", cv, "FileID = ?",
							new String[] { String.valueOf(fileId) });		
					originalNextWordId = firstWordId;
					setPrevWordId(originalNextWordId, newWordId);
					firstWordId = newWordId;
					originalPrevWordId = 0;
				} else {
					originalPrevWordId = selectedWordId;	
					if(containsWord(selectedWordId)) {
						originalNextWordId = getNextWordId(selectedWordId);
					} else {
						originalNextWordId = 0;
					}
					
					// The predecessor's next id in the database is updated before the new row is
					// written. Here the row is inserted on InsertWordThread.
					cv.clear();
					cv.put("NextWriteWordID", newWordId);
					PathConfig.database.update("WriteWord", cv, "FileID = ? and WriteWordID = ?", 
							new String[]{ String.valueOf(fileId), String.valueOf(selectedWordId)});
					
					setNextWordId(selectedWordId, newWordId);
	
					if(containsWord(originalNextWordId)) {
						setPrevWordId(originalNextWordId, newWordId);
					}
				}
			}
			
			Object obj[] = new Object[4];
			obj[0] =fileId;
			obj[1] = newWordId;
			obj[2] = originalNextWordId;
			obj[3] = "\\n";
			new InsertWordThread(this, "[Thread]Save Enter", obj).start();
			
			// wordInfoMap is updated right away, so the relayout started by rebuildWord sees the
			// new word without waiting for the database insert.
			putWordInfo(newWordId, originalPrevWordId, originalNextWordId);
			
			this.rebuildWord(newWordId, true);
		}
	}
	
	void clearSelection() {
		selectedWordId = -1;
	}
	
	void saveCompleted() {
	}
	
	public final int allocateWordId(){
		// Waits on the allocatingId flag so concurrent callers take distinct ids. The first call
		// loads the counter from FileInfo.
		while(allocatingId) {
			AppUtils.sleepQuietly(100);
		}
		allocatingId = true;
		ContentValues values = new ContentValues();		
		//初始化NextWriteWordID。
		if(nextWordId < 0) {
			Cursor cur = PathConfig.database.query("FileInfo", new String[] { "NextWriteWordID" } , "FileID = " + fileId, null, null, null, null);
			if(cur!=null && cur.moveToNext()){
				nextWordId = cur.getInt(cur.getColumnIndex("NextWriteWordID"));
			}else{
				((Activity)context).finish();
			}
			AppUtils.closeCursor(cur);
		}
		
		// Returns the current counter and then increments it, while UpdateFileThread stores the
		// following value: a counter of 41 returns 41 and persists 42.
		final int newNextId = nextWordId + 1;
		new UpdateFileThread(this, "[Thread]Upate Next WriteWordID Add 1"
				, values, newNextId).start();
		
		allocatingId = false;
		return nextWordId++;
	}
	
	public final int setFile(int fileId , String fileTitle)
	{
		// Every query in this class filters on fileId, so this must run before showLoadingDialog
		// loads the chain.
		this.fileId = fileId;
		this.fileTitle = fileTitle;
		return 0;
	}
	
	public final int rebuildWord(int id, boolean newline){
		// Selects the new id so the cursor follows the inserted word; the newline flag goes to
		// LoadPageThread.
		selectedWordId = id;
		new LoadPageThread(this, newline, id).start();
		return 0;
	}
	
	public final void setPenColor(int color) {
		this.penColor = color;
	}
	
	public final void setNextWordId(int wordId, int nextId) {
		try {
			// An unknown id makes get() return null, and the caught exception turns the call into
			// a no-op.
			this.wordInfoMap.get(wordId).nextWordId = nextId;
		}catch(Exception e) {
			
		}
	}
	
	public final void putWordInfo(int wordId, int prevId, int nextId) {
		// The new entry copies its predecessor's ordinal, or -1 when the predecessor is 0 or
		// unknown. Later words keep their ordinals until loadWordsFromDb renumbers them.
		wordInfoMap.put(wordId, new CursorPosition(this, getWordOrdinal(prevId),prevId , nextId));
	}

	public final void setListener(EmptyMarker emptyMarker){
		this.emptyMarker = emptyMarker;
	}
	
	public final void setStatusListener(OnPositionListener positionListener) {
		this.statusListener = positionListener;
	}
	
	
	public final void appendText(String str) {
		// Same linking as insertNewline, but the row is inserted synchronously. The bound values
		// fileId, new id, next id and text rely on the column order of the WriteWord table.
		if (AppUtils.getAvailableSize() < 102400) {// 在SD卡剩余超过100KB的空间时，才作保存操作
			AppUtils.sendMessage(this.handler, 1, "您SD卡剩余空间已不足100KB，无法存储！");
			Log.e("ShowView.java", "用户SD卡剩余空间已不足100KB，无法存储！");
		} else {
			ContentValues cv = new ContentValues();
			int newWordId = allocateWordId();
			
			int originalNextWordId;
			int originalPrevWordId;
			
			if(isEmpty()) {
				cv.clear();
				cv.put("FirstWriteWordID", newWordId);
				PathConfig.database.update("FileInfo", cv, "FileID = ?",
						new String[] { String.valueOf(fileId) });						
				//设置第一个字id = id
				originalPrevWordId = 0;
				firstWordId = newWordId;
				originalNextWordId = 0;
			} else {
				if(-1 == selectedWordId) {
					//插入到最前面，原先的第一个字作为新字的next。
					cv.clear();
					cv.put("FirstWriteWordID", newWordId);
					PathConfig.database.update("FileInfo", cv, "FileID = ?",
							new String[] { String.valueOf(fileId) });		
					originalNextWordId = firstWordId;
					setPrevWordId(originalNextWordId, newWordId);
					firstWordId = newWordId;
					originalPrevWordId = 0;
				} else {
					originalPrevWordId = selectedWordId;	
					if(containsWord(selectedWordId)) {
						originalNextWordId = getNextWordId(selectedWordId);
					} else {
						originalNextWordId = 0;
					}
					
					cv.clear();
					cv.put("NextWriteWordID", newWordId);
					PathConfig.database.update("WriteWord", cv, "FileID = ? and WriteWordID = ?", 
							new String[]{ String.valueOf(fileId), String.valueOf(selectedWordId)});
					
					setNextWordId(selectedWordId, newWordId);
	
					if(containsWord(originalNextWordId)) {
						setPrevWordId(originalNextWordId, newWordId);
					}
				}
			}
			
			SQLiteDatabase db = PathConfig.database;						
			Object obj[] = new Object[4];
			//插入。
			obj[0] =fileId;
			obj[1] = newWordId;
			obj[2] = originalNextWordId;
			obj[3] = str;
			db.execSQL("Insert into WriteWord values(?, ?, ?, ?);", obj);
			
			//update wordInfo
			putWordInfo(newWordId, originalPrevWordId, originalNextWordId);
			
			this.rebuildWord(newWordId, false);
		}	
	}
	
	public final void reset() {
		wordInfoMap.clear();					
		newlineWordIds.clear();	
		// Passing -1 makes releaseBitmaps drop every cached bitmap before the background refresh
		// starts.
		releaseBitmaps(-1);
		startBackgroundTask();										
		
	}	
	
	public final void setFirstWordId(int id) {
		this.firstWordId = id;
	}	
	
	public final void setPrevWordId(int wordId, int prevId) {
		try {
			wordInfoMap.get(wordId).prevWordId = prevId;
		} catch(Exception e) {
			
		}
	}

	public final int showLoadingDialog() {
		// Shows a non-cancelable spinner and loads the chain on the calling thread. Layout and
		// preloading then run on the four started threads.
		progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		progressDialog.show();		

		loadWordsFromDb();		
		
		new LayoutThread(this).start();
		
		new PreloadForwardThread(this).start();
		
		
		new PreloadBackwardThread(this).start();
		
		new PrefetchThread(this).start();
		
		return 0;
	}	
	
	public final int getNextWordId(int wordId) {
		return wordInfoMap.containsKey(wordId) ? wordInfoMap.get(wordId).nextWordId : 0;
	}
	

	
	public final int getFirstWordId() {
		return firstWordId;
	}
	

	public final boolean containsWord(int wordId) {
		return wordInfoMap.containsKey(wordId);
	}	
	
	public final int getSelectedWordId() {
		return selectedWordId;
	}
	
	public final int getPrevWordId(int wordId) {
		return wordInfoMap.containsKey(wordId) ? wordInfoMap.get(wordId).prevWordId : 0;
	}	
	
	public final void releaseBitmaps(int wordId) {
		
		//把不可见的位图对象销毁。
		int displayCapacity = getWidth() * getHeight() / (charWidth * charHeight);
		int keepRangeStart = getWordOrdinal(wordId);
		int keepRangeEnd = getWordOrdinal(wordId) + displayCapacity;
		
		
				synchronized(bitmapCache)
				{
					Iterator<Map.Entry<Integer, ImageOffset>> it = bitmapCache.entrySet().iterator();
					while(it.hasNext()) {
						Map.Entry<Integer, ImageOffset> entry = it.next();
						if(wordId != -1) {
							int ordinal = getWordOrdinal( entry.getKey());
							if(keepRangeStart <= ordinal && ordinal < keepRangeEnd) {
								continue;
							}
						}
						ImageOffset imageOffset = entry.getValue();
						if(imageOffset.bitmap != null) {
							imageOffset.bitmap.recycle();
						}
						it.remove();
					}
		}

	}
	
	public final boolean isEmpty() {
		if(wordInfoMap.size() > 0) {
			return false;
		}
		return true;
	}
	
	public final Point getWordPosition(int wordId) {
		// Linear scan over the page's cells. The result is the cursor point at the word's right
		// edge: column 2, row 1 with 46×60 cells and padding 10 gives (148, 70). An id not on the
		// page gives the top-left padding corner.
		synchronized(positionToWordId)
		{
			int xIndex = 0;
			int yIndex = 0;
			 Point result = null;

			for(Map.Entry<String, Integer> entry : positionToWordId.entrySet()) {
				int current = entry.getValue();
				if(wordId == current) {
					String index = entry.getKey();
					//拆分index。
					xIndex = Integer.valueOf(index.substring(0, index.indexOf(',')));
					yIndex = Integer.valueOf(index.substring(index.indexOf(',') + 1));
					//mapping wordid -> position.
					result = new Point();
					result.x = charWidth * xIndex + sidePadding + charWidth;
					result.y = charHeight * yIndex + sidePadding;
					break;
				}
			}
			
			if(result == null) {
				result = new Point();
				result.x = sidePadding;
				result.y = sidePadding;
				Log.e("ShowView.java", "没查询到该手写字ID对应的显示位置坐标，字ID为：" + wordId + "。");
			}
			return result;
		}			
	}		
	
	public final void stop() {
		// Besides raising the stop flag for worker loops and onDraw, it drops the pending message
		// 7 posted in init.
		this.stopped = true;
		handler.removeMessages(7);
	}

	public final void pasteFromClipboard() {
		// Pastes the trimmed clipboard text through saveWords; any exception, including one from
		// an empty clipboard, is only printed.
		try {
			ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			String text = cmb.getText().toString().trim();			
			Log.e("", text);
			saveWords(text);	
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public final Bitmap exportBitmap() {
		float charWidth = this.charWidth;
		float charHeight = this.charHeight;
		
		// The first pass sizes the image and renders any missing word files. Height is capped at
		// 38,000,000 / (wordsPerRow × charWidth) pixels: charWidth 46 gives 17 words per row and
		// 38000000 / 782 = 48593 pixels.
		this.wordsPerRow = 800 / this.charWidth;
		int maxHeight = (int)(38000000.0f / (this.wordsPerRow * charWidth ));
		
		Point lastPoint = new Point();
		int row = 0;
		int column = 0;
		int maxIndex = wordsPerRow - 1;
		if(this.wordInfoMap.size() > 0) {
			int wordId = this.firstWordId;
			
			while(true) {
				if(wordId <= 0 || stopped) {
					break;
				}
				
				lastPoint.x = column * charWidth ;
				lastPoint.y = row * charHeight;
				
				if(lastPoint.y >= maxHeight) {
					break;
				}
				
				if(column < maxIndex) {
					column++;
				} else {
					column = 0;
					row++;
				}
				
				if(isNewline(wordId)){ 					
					// Mirrors layoutFrom's rule: a newline that lands right after a wrap does not
					// add a further row.
					if(wordId != firstWordId && (column == 1 || column == 0) && !isNewline(getPrevWordId(wordId))) {
						
					} else {
						row++;
					}
					column = 0;
				} 
				
				renderWord(wordId);
				
				handler.removeMessages(0);
				AppUtils.sendMessage(handler, 0, "预处理：" + (int)(getWordOrdinal(wordId) * 100 / this.wordInfoMap.size()) + "%");
				wordId = getNextWordId(wordId);				
			}				
		}
		Bitmap cacheBitmap = null;
		// A single-row export is cut to the last word's right edge; otherwise it uses the full row
		// width.
		if(row == 0) {
			cacheBitmap = Bitmap.createBitmap((int)(lastPoint.x + charWidth)
					, (int)(lastPoint.y + charHeight),
					Bitmap.Config.RGB_565);				
		} else {
			cacheBitmap = Bitmap.createBitmap((int)(charWidth * wordsPerRow)
				, (int)(lastPoint.y + charHeight),
					Bitmap.Config.RGB_565);				
		}
	
		Canvas drawCanvas = new Canvas(cacheBitmap);

		drawCanvas.drawColor(backgroundColor);					
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeWidth(AppUtils.dpToPx(context, 0.6f));				
		File fontData = new File(PathConfig.fontDir + PathConfig.fontName);
		if(fontData.exists()) {
			try {
				Typeface type = Typeface.createFromFile(PathConfig.fontDir + PathConfig.fontName);
				paint.setTypeface(type);
			}catch(Exception e){
			}							
		}	
		
		
		row = 0;
		column = 0;
		
		if(this.wordInfoMap.size() > 0) {
			int wordId = this.firstWordId;
			// The second pass repeats the same placement and draws each word's decoded file. A
			// file that won't decode is logged and leaves its cell as background.
			while(true) {
				if(wordId <= 0 || stopped) {
					break;
				}

				AppUtils.sendMessage(handler, 0, "生成图片：" + (int)(getWordOrdinal(wordId) * 100 / wordInfoMap.size()) + "%");
				lastPoint.x = column * charWidth;
				lastPoint.y = row * charHeight;
				
				if(lastPoint.y >= maxHeight) {
					AppUtils.sendMessage(handler, 0, "内容过多，提前结束！！！");
					break;
				} 
				
				if(column < maxIndex) {
					column++;
				} else {
					column = 0;
					row++;
				}
				
				if(isNewline(wordId)){
					if(wordId != firstWordId && (column == 1 || column == 0) && !isNewline(getPrevWordId(wordId))) {
						
					} else {
						row++;
					}
					column = 0;
				} else {
					Bitmap wordBitmap = BitmapFactory.decodeFile(getWordFilePath(wordId));
					
					if(wordBitmap != null) {						
							drawCanvas.drawBitmap(wordBitmap, lastPoint.x, lastPoint.y
								, null);
					} else {						
						StringBuffer msgBuilder = new StringBuffer();
						msgBuilder.append("******** [" + AppUtils.nowTimestamp() + "] ********")
								.append("\nBitmapFactory.decodeFile() return null!!!")
								.append("\nAppVer=" +  AppUtils.getVersionName(context))
								.append("\nUID="+ AppUtils.buildDeviceInfo(context));
						File file = getWordFile(wordId);
									
						msgBuilder.append("\nfile.exists() = "+ file.exists())
							.append("\nfile.length() = " + file.length())
							.append("\nTryAgain,result:"+ (BitmapFactory.decodeFile(file.getAbsolutePath()) != null))								
								.append("\n");
								
						ShowView.writeCrashLog(msgBuilder.toString());
					}
				}			

				wordId = getNextWordId(wordId);
			}
		}	
		// A stop during export discards the half-drawn image and returns null.
		if(stopped) {
			cacheBitmap = null;
		}
		return cacheBitmap;		
	}

	public final int deleteSelectedWord(){
		// -1 means the cursor sits before the first word, so there is nothing behind it to delete.
		if(-1 == selectedWordId) {
			return 0;
		}
		
		int originalNextWordId;
		int originalPrevWordId;
		
		if(wordInfoMap.size() <= 0 || !wordInfoMap.containsKey(selectedWordId)) {
			Log.d("deleteWord()", "删除失败，文件为空或当前光标位置为空白！");
			return 0;
		}
		
		// All database writes of the deletion run in one transaction, which is committed at the
		// end of the method.
		PathConfig.database.beginTransaction();
		originalNextWordId = wordInfoMap.get(selectedWordId).nextWordId;			
		// Deleting the head moves FileInfo's first id to the next word, or to -1 when it was the
		// only word. Elsewhere the predecessor's next link skips the deleted word, both in the
		// database and in memory.
		if(firstWordId == selectedWordId) {
			if(originalNextWordId != 0) {
				//删除第一个字。										
				String whereClause = "FileID = " + fileId + "";
				ContentValues values = new ContentValues();
				values.put("FirstWriteWordID", originalNextWordId); 
				PathConfig.database.update("FileInfo", values, whereClause, null);						
				firstWordId = originalNextWordId;
				originalPrevWordId = 0;					
				
				wordInfoMap.get(originalNextWordId).prevWordId = originalPrevWordId;					
			} else {
				//把FirstwriteWordId改为-1
				String whereClause = "FileID = " + fileId + "";
				ContentValues values = new ContentValues();
				values.put("FirstWriteWordID", -1); 
				PathConfig.database.update("FileInfo", values, whereClause, null);						
				firstWordId = -1;					
				originalPrevWordId = 0;
			}				
		} else {
			originalPrevWordId = getPrevWordId(selectedWordId);
			
			//指向上一个字的偏移量，修改为指向下一个字。
			String whereClause = "FileID = " + fileId + " and WriteWordID = " + originalPrevWordId;
			ContentValues values = new ContentValues();
			values.put("NextWriteWordID", originalNextWordId); 
			PathConfig.database.update("WriteWord", values, whereClause, null);
			if(wordInfoMap.containsKey(originalPrevWordId)) { 
				wordInfoMap.get(originalPrevWordId).nextWordId = originalNextWordId;
			}
			
			
			if(containsWord(originalNextWordId)) {
				//指向下一个字的偏移量，修改为指向上一个字。
				wordInfoMap.get(originalNextWordId).prevWordId = originalPrevWordId;
			}
		}			

		String table = "WriteWord";
		String whereClause = "FileID = " + fileId + " and WriteWordID = " + selectedWordId;
		String[] whereArgs = null;							
		PathConfig.database.delete(table, whereClause, whereArgs);
		
		wordInfoMap.remove(selectedWordId);
		newlineWordIds.remove(selectedWordId); //删除回车标记。
				
		// If the deleted word was the page's top, a new top is found from the following word, or
		// from the last word when none follows. The old layout is kept only when no word remains.
		if(topWordId == selectedWordId) {
			int topId = 0;
			if(originalNextWordId != 0) {
				topId = findPreviousTopWord(originalNextWordId);
			} else {
				int lastId = findLastWordId();
				topId = findPreviousTopWord(lastId);
			}
			
			if(topId != 0) {
				layoutFrom(topId);
			} else if(originalNextWordId > 0){
				layoutFrom(originalNextWordId);
			} else {
				releaseBitmaps(-1);
				postInvalidate();
			}
		} 
		else {
			
			layoutFrom(topWordId);				
		}
		
		// The cursor returns to the top-left corner when the file became empty or the head was
		// deleted. Otherwise it sits after the predecessor, with a newline predecessor putting it
		// at the left margin of the line it started.
		if(-1 == this.firstWordId || this.firstWordId == originalNextWordId) {
			selectedWordId = -1;
					 
			cursorPoint.x = sidePadding;
			cursorPoint.y = sidePadding;
			
		} else {
			selectedWordId = originalPrevWordId;
			if(isNewline(originalPrevWordId)) {
				if(originalNextWordId == 0) {
					//如果是换行，而且下一个字是0，就显示在下一行上。
					
					int prevPrevId = getPrevWordId(originalPrevWordId);
					if(isNewline(prevPrevId)) {
						cursorPoint = getWordPosition(originalPrevWordId);	
					} else {
						cursorPoint = getWordPosition(prevPrevId);
					}
					
					if(cursorPoint != null) {
						cursorPoint.y += charHeight;
						cursorPoint.x = sidePadding;
					}
				} else {
					cursorPoint = getWordPosition(originalNextWordId);	
					
					if(cursorPoint != null) {
						cursorPoint.x = sidePadding;
					}
				}				
			} else {
				cursorPoint = getWordPosition(originalPrevWordId);
			}						
		}			
		this.updateModifyDate();
		cursorPaint.setColor(Color.BLACK);
		dirty = 1;
		PathConfig.database.setTransactionSuccessful();
		PathConfig.database.endTransaction();
		
		return 0;
	}

	public final int updateModifyDate() {
		String fieldName = "LastModifyDate";
		
		// Stores the local time as "yyyy-MM-dd HH:mm:ss" in FileInfo.LastModifyDate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		
		String modifyDate = sdf.format(cal.getTime());
		ContentValues values = new ContentValues();
		values.clear();
		values.put(fieldName, modifyDate);						
		PathConfig.database.update("FileInfo", values, "FileID = ?", new String[] {String.valueOf(fileId)});
		
		return 0;				
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {  
		return new ShowInputConnection(this, this);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Each word is drawn inside its own try, so a visible id without a cached bitmap is
		// skipped instead of ending the frame. The cursor is then drawn as a vertical line one
		// cell tall.
		if(stopped)
			return;
        super.onDraw(canvas);
        
		Bitmap bitmap = null;
		for (int i = 0; i < visibleWordIds.size(); i++) {
			try {
				int wordId = visibleWordIds.get(i);
				ImageOffset imageInfo = bitmapCache.get(wordId);
				bitmap = imageInfo.bitmap;
				canvas.drawBitmap(bitmap, imageInfo.offsetX, imageInfo.offsetY, null);
				bitmap = null;	
			} catch ( Exception e) {
			}
		}
		

		if(cursorPoint != null) {
			float startX = cursorPoint.x;
			float startY = cursorPoint.y;
			float stopX = cursorPoint.x;
			float stopY = cursorPoint.y + charHeight;
			
			canvas.drawLine(startX, startY , stopX,stopY  , cursorPaint);
		}
	}	
		
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
		if(debug) {
			Log.d("ShowView.java", "View::onLayout()");
		}	

		//不够一个字的地方会舍弃掉。
		this.maxColumns = (getWidth() - sidePadding - sidePadding) / charWidth - 1;
		this.maxRows = (getHeight() - sidePadding - sidePadding) / charHeight - 1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		float x = event.getX();
		float y = event.getY();
		
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			
			// Moving more than 10 pixels from the touch-down point cancels the delayed message 6.
			if(Math.abs(downX - x) > sidePadding || Math.abs(downY - y) > sidePadding) {
				handler.removeMessages(6);
			}
			
			// Each 100-pixel change in finger distance zooms one step and resets the reference
			// distance, within the charWidth limits of 400 and 10.
			if(pinchDistance > 0) {
				if(!animating) {
					float newDist = spacing(event);
					float compareValue = newDist - pinchDistance;
					

					if(compareValue > 100) {
						//当放大到一定的时候，停止继续放大。
						pinchDistance = newDist;
						if(charWidth < 400) {
							zoom(true);
						} else {
							AppUtils.sendMessage(handler, 0, "已放大到最大！");
						}
						EventLogger.onEvent(getContext(), "ShowView_ZiFangDa");
					} else if(compareValue < -100) {
						pinchDistance = newDist;
						if(charWidth > 10) {
							zoom(false);
						} else {
							AppUtils.sendMessage(handler, 0, "已缩小到最小！");
						}
						EventLogger.onEvent(getContext(), "ShowView_ZiSuoXiao");
					}											
				}
			} else {
				// Vertical scrolling starts after 20 pixels of vertical travel. A direction change
				// restarts scrollOffsetY from the current delta, and a single move of more than
				// 300 pixels counts ten times.
				if(!scrolling && !gestureConsumed) {
					if(Math.abs(y - downY) > sidePadding * 2) {
						scrolling = true;
					}
				}
				
				if(scrolling) {
					float currentScrollDelta = y - lastY;
					if((scrollOffsetY > 0f && currentScrollDelta < 0f) || (scrollOffsetY < 0f && currentScrollDelta > 0f)) {
						scrollOffsetY = currentScrollDelta;
					} else {
						scrollOffsetY = scrollOffsetY + 
								(Math.abs(currentScrollDelta) > sidePadding * 30 ? currentScrollDelta * 10 : currentScrollDelta);
					}
					lastY = y;
				} else if ((x - downX) < 0 - sidePadding * 2){//向左滑动
					if(!isDrawerOpened()) {
						openDrawer(false);
						this.gestureConsumed = true;
						EventLogger.onEvent(getContext(), "ShowView_ChouTiKai");
					}
				} else if ((x - downX) > sidePadding * 2){
					
					if(isDrawerOpened()) {
						if(context instanceof ShowFileActivity) {
							((ShowFileActivity)context).drawer.animateClose();
						} else if(context instanceof Activity02ShowFile) {
							((Activity02ShowFile)context).drawer.animateClose();
						} else if(context instanceof Activity03WritePhoto) {
							((Activity03WritePhoto)context).drawer.animateClose();
						}
						
						this.gestureConsumed = true;	
						EventLogger.onEvent(getContext(), "ShowView_ChouTiGuan");
						if(AppUtils.takeUsage("PARAM_SHOW_FILE_MENU_REMIND_TIME") < 3) {
							AppUtils.sendMessage(handler, 0, "按目录亦可切换");
						}
					} else {
						this.gestureConsumed = true;
						try {
							
							InputMethodManager imm = (InputMethodManager) ((Activity)context).getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow( ((Activity)context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						} catch(Exception e) {
							
						}
					}							
				}
				
				
				if(debug) {
					Log.d("test move", String.valueOf(event.getY()));
				}

			}		
			
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN) {
			//单点
			downX = x;
			lastY = y;
			downY = y;
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = (int)downX;
			msg.arg2 = (int)downY;
			// Message 6 fires one second after touch-down with its coordinates, unless movement or
			// release cancels it first.
			handler.sendMessageDelayed(msg, 1000);
			
			pinchDistance = 0;
			if(debug) {
				Log.d("test down", String.valueOf(downY));
			}							
				
		}
		else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			pinchDistance = 0;
			if(event.getPointerCount() == 2) {
				pinchDistance = spacing(event);
			}
		}
		else if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			pinchDistance = 0;
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			//单点
			handler.removeMessages(6);						
			scrolling = false;
			// A release places the cursor only when no drawer or keyboard gesture consumed the
			// touch, no scroll offset is pending and no save is running.
			if(!gestureConsumed && scrollOffsetY == 0 && !saving) {
				locateWordAt(x, y);
			}
			gestureConsumed = false;
			clearAnimation();							
					
			if(Math.abs(downX - x) < 5.0f && Math.abs(downY - y) < 5.0f) {
				if(!isDrawerOpened() ) {
					inputMethodManager.showSoftInput(this, 0);
					EventLogger.onEvent(getContext(), "ShowView_DanJiTanRuanJianPan");
				}
			}
		} 
	
		// Always returns true so the view keeps receiving the rest of each gesture.
		return true;		
	}
		
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Kept so exportBitmap can fill the exported image with the same colour.
		this.backgroundColor = color;
	}

}
