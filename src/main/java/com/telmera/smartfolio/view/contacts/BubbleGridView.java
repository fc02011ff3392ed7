/*
 * Lays out a set of text bubbles as centered horizontal rows inside an inflated container, filling
 * each row by an estimated per-letter width. On the first run it places the longest text and
 * measures that bubble once it is laid out to get a pixels-per-letter ratio. It then asks
 * ContactManager again and again for the best-fitting remaining text, and opens a new row when the
 * estimate no longer fits. While placing bubbles it records which texts landed in which row and
 * saves that row map through ContactManager. When a saved map exists, the view rebuilds the rows
 * from it directly and skips measuring.
 */
package com.telmera.smartfolio.view.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.widget.BubbleView;
import com.telmera.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BubbleGridView extends RelativeLayout {
    private static final String TAG = BubbleGridView.class.getSimpleName();

    private LinearLayout mContainer;

    private LinearLayout mCurrentRow;
    /**
     * Width of the container in pixels, filled in by a layout listener; it stays zero until the
     * first layout pass.
     */
    private int maxWidthSpace = 0;
    /**
     * Estimated pixels still free in the row being filled; reset to maxWidthSpace whenever a row
     * is opened and reduced by each bubble placed.
     */
    private int mCurrentSize = 0;

    private String[] mTextArray;
    private List<String> mTextList;

    /**
     * Guards against running the placement pass more than once.
     */
    private boolean finishToDisplay = false;

    private int firstBubbleWidth;
    private int firstTextLetters;
    /**
     * Estimated pixels per letter, taken from the first measured bubble; getWidthBubbleView
     * multiplies letter counts by it.
     */
    private float rationBubbleWithText;

    /**
     * Horizontal space each bubble takes beyond its text estimate; it is added to every width
     * check.
     */
    private int extraSpaceBubbleView = 0;

    /**
     * currentGridRow is the row being collected in bubbleTextRowMatrix; nextGridRow is bumped when
     * a bubble must wrap, and the mismatch tells addBubbleToRow to close the collected row.
     */
    private int currentGridRow = 0;
    private int nextGridRow = 0;

    private ArrayList<String> bubbleTextRowMatrix;
    /**
     * Maps each row index to the texts in that row, in placement order; this is the map that gets
     * saved.
     */
    private HashMap<Integer, ArrayList<String>> mBubbleMatrix;

    public BubbleGridView(Context context) {
        this(context, null);
    }

    public BubbleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contacts_bubble_view_layout, this, true);
        initUI();
    }

    private void init() {

        // Margin plus padding plus half a margin; for example, a margin of 8 and padding of 12
        // give 8 + 12 + 4 = 24 pixels.
        extraSpaceBubbleView = Utils.getDimension(getContext(), R.dimen.contacts_bubble_view_margin_start_end) +
                Utils.getDimension(getContext(), R.dimen.contacts_bubble_view_padding_start_end) +
                Utils.getDimension(getContext(), R.dimen.contacts_bubble_view_margin_start_end) / 2;

        mTextArray = getResources().getStringArray(R.array.demo_bubble_text);
        // Copied into a resizable list because texts are removed as they are placed, and the list
        // from Arrays.asList cannot shrink.
        mTextList = new ArrayList<>(Arrays.asList(mTextArray));

        bubbleTextRowMatrix = new ArrayList<>();

        mBubbleMatrix = new HashMap<>();

    }

    private void initUI(){
        mContainer = (LinearLayout) findViewById(R.id.contacts_bubble_container);

        // A null or empty saved map means nothing has been laid out yet, so the measuring path
        // runs; otherwise the saved rows are rebuilt.
        if((ContactManager.getInstance(getContext()).getSavedMatrix() == null) || (ContactManager.getInstance(getContext()).getSavedMatrix().size() <= 0)){
            // The first row has to exist before initFirstBubble adds to it; at this point
            // maxWidthSpace is still zero.
            updateCurrentRow(true);
            // This listener stays registered, so each global layout pass writes the container
            // width into both fields.
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    maxWidthSpace = mContainer.getWidth();
                    mCurrentSize = maxWidthSpace;
                }
            });

            initFirstBubble();
        }else{
            initSavedBubbleConfiguration();
        }
    }

    private void updateCurrentRow(boolean isFirst){
        // Create new row
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER);
        // Rows after the first get full width and a top margin to separate them; the first row
        // keeps the defaults.
        if (!isFirst) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.getDimension(getContext(), R.dimen.contacts_bubble_row_margin_top);
            line.setLayoutParams(params);
        }

        mContainer.addView(line);
        mCurrentRow = line;
        // Each new row starts with the full container width free.
        mCurrentSize = maxWidthSpace;
    }

    /**
     * Rebuilds one row per saved map entry, in the map's iteration order, with one bubble per
     * saved text; no widths are estimated on this path.
     */
    private void initSavedBubbleConfiguration(){
        LogUtil.d(TAG, "initSavedBubbleConfiguration");

        boolean isFirst = true;
        HashMap<Integer, ArrayList<String>> mSavedBubbleMatrix = ContactManager.getInstance(getContext()).getSavedMatrix();
        Iterator iterator = mSavedBubbleMatrix.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, ArrayList<String>> entry = (Map.Entry<Integer, ArrayList<String>>) iterator.next();
            ArrayList<String> entryList = entry.getValue();
            updateCurrentRow(isFirst);
            for(int i = 0; i < entryList.size() ; i++){
                BubbleView bubbleView = new BubbleView(getContext());
                bubbleView.setBubbleText(entryList.get(i));
                bubbleView.setLayoutParams(new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mCurrentRow.addView(bubbleView);
            }
            // Only the first row built skips the top margin.
            isFirst = false;
        }
    }

    /**
     * Places the longest text first, because that bubble is measured to get the ratio used for all
     * later estimates.
     */
    private void initFirstBubble(){
        String longestString = ContactManager.getInstance(getContext()).getLongestString(mTextList);
        // currentGridRow and nextGridRow are both zero here, so the text goes into row 0 of the
        // record.
        addBubbleToRow(longestString);
        mTextList.remove(longestString);
        firstTextLetters = longestString.length();

        final BubbleView bubbleView = new BubbleView(getContext());
        bubbleView.setBubbleText(longestString);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bubbleView.setLayoutParams(params);

        mCurrentRow.addView(bubbleView);

        bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the measurement and the placement pass each happen only once.
                bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                firstBubbleWidth = bubbleView.getWidth();
                // Both operands are ints, so the division truncates before 4 is added: a 300-pixel
                // bubble with 10 letters gives 30 + 4 = 34 pixels per letter.
                rationBubbleWithText = firstBubbleWidth / bubbleView.getBubbleText().length() + 4;

                // Subtracts the first bubble's estimated width, not its measured width, from the
                // space the container listener last stored.
                mCurrentSize = (int) (mCurrentSize - (getWidthBubbleView(firstTextLetters) + extraSpaceBubbleView));
                if (!finishToDisplay) {
                    displayAllBubble();
                    finishToDisplay = true;
                }

            }
        });
    }

    private void displayAllBubble(){
        String currentText = null;
        while(mTextList.size() > 0){

            // ContactManager picks from the remaining texts using the free space and the ratio;
            // the pick is removed from the list whether or not a bubble is made for it.
            currentText = ContactManager.getInstance(getContext()).getBestMatchedBubble(mTextList, mCurrentSize, rationBubbleWithText);
            mTextList.remove(currentText);

            // A null or empty pick adds no bubble.
            if(currentText != null && currentText.length() != 0){

                BubbleView currentBubbleView = new BubbleView(getContext());
                currentBubbleView.setBubbleText(currentText);
                currentBubbleView.setLayoutParams(new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // isSpaceLeft already subtracts the width when it returns true, so this branch
                // does no space arithmetic of its own.
                if (isSpaceLeft(currentText.length())) {

                    mCurrentRow.addView(currentBubbleView);
                    addBubbleToRow(currentText);

                } else {
                    // Bumping nextGridRow first makes addBubbleToRow store the finished row and
                    // start a new one with this text.
                    ++nextGridRow;
                    // Add text to row
                    addBubbleToRow(currentText);

                    updateCurrentRow(false);
                    mCurrentRow.addView(currentBubbleView);
                    // updateCurrentRow just reset the free space to the full width, so this leaves
                    // the room that remains after the wrapping bubble.
                    mCurrentSize = (int) (mCurrentSize - (getWidthBubbleView(currentText.length()) + extraSpaceBubbleView));
                }
            }
        }
        // The row still being collected is only stored here, once the list is empty.
        addLastMatrixRow();

        ContactManager.getInstance(getContext()).saveBubbleMatrix(mBubbleMatrix);
    }

    private boolean isSpaceLeft(int letterNumber){

        float bubbleLength = getWidthBubbleView(letterNumber);
        // The logged fit test adds 40 pixels of slack that the real test below does not use.
        LogUtil.d(TAG, " Text: "+ letterNumber +" Width " + (bubbleLength + extraSpaceBubbleView ) +" Will fit: " + ((mCurrentSize + 40 - (bubbleLength + extraSpaceBubbleView)) > 0) + " on current width: " + mCurrentSize);
        // Consumes the space only when the estimate plus the extra space leaves a positive
        // remainder: with 500 free, a ratio of 34 and 24 extra, a 5-letter text needs 194 and
        // fits, leaving 306, while a 15-letter text needs 534 and does not.
        if(mCurrentSize - (bubbleLength + extraSpaceBubbleView) > 0){
            mCurrentSize = (int) (mCurrentSize - (bubbleLength + extraSpaceBubbleView));
            return true;
        }

        return false;
    }

    private float getWidthBubbleView(int letterNumber){
        return letterNumber * rationBubbleWithText;
    }

    private void addRowText(ArrayList<String> rowTxt, int row){
        mBubbleMatrix.put(row, rowTxt);
    }

    private void addBubbleToRow(String bubbleText){
        // While both indexes match, the text joins the collected row; otherwise a copy of the
        // collected row is stored under its index and the list is cleared and restarted, since the
        // same list object is reused.
        if(currentGridRow == nextGridRow){
            bubbleTextRowMatrix.add(bubbleText);
        }else {
            // Add row to matrix
            ArrayList<String> currentTextRow = new ArrayList<>();
            currentTextRow.addAll(bubbleTextRowMatrix);
            addRowText(currentTextRow, currentGridRow);
            currentGridRow = nextGridRow;
            // Clear current array
            bubbleTextRowMatrix.clear();
            // Start the new row with this text
            bubbleTextRowMatrix.add(bubbleText);
        }

    }

    private void addLastMatrixRow(){
        // Stores the live list rather than a copy, so the last row in mBubbleMatrix is the same
        // object as bubbleTextRowMatrix.
        addRowText(bubbleTextRowMatrix, currentGridRow);
    }
}
