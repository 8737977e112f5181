/*
 * Lays out card views in rows of up to MaxCardNumPerLine, either hanging from the top of the
 * viewport or stacked from the bottom. Every add or remove reruns invalidate, which places each
 * child by its list index, and getTargetPointByIndex computes the same spot ahead of time so a
 * card can be animated there. flipLastInvisibleChildren turns face-down cards over, and hightlight
 * then levels face-up cards by how many share their soldier type.
 */
package com.brarotra.fantasyland.ui.gamble;

import android.util.SparseArray;

import com.brarotra.fantasyland.data.gamble.Card;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.actions.Action;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class CardViewGroup {
    
    public enum CardViewGroupType
    {
        Top,
        Bottom
    }
    
    
    public static class Point
    {
        public float x;
        public float y;
    }

    
    public static int MaxCardNumPerLine = 6;

    private static float borderLeftMargin = 0.01875f;
    private static float borderRightMargin = 0.3525f;
    
    // 100 percent = border + card * num + margin * (num - 1)
    private static float cardMargin = 0.0125f;
    /**
     * (1 - 0.01875 - 0.3525 - 0.0125 * 5) / 6 = 0.56625 / 6 = 0.094375 of the viewport width, so
     * six cards and five gaps fill the space between the borders.
     */
    public static float cardViewWidth = (float)((1.0 - borderLeftMargin - borderRightMargin - cardMargin * (MaxCardNumPerLine - 1)) / MaxCardNumPerLine); 
    /**
     * Row pitch is cardTopPadding + cardMargin / 2 = 0.14625 of the viewport height, multiplied by
     * the row number plus one.
     */
    private static float cardTopPadding = 0.14f;

    private LinkedList<CardView> children = new LinkedList<CardView>();
    private CardViewGroupType groupType;
    
    public CardViewGroup(CardViewGroupType groupType)
    {
        this.groupType = groupType;
    }
    
    public void addChild(CardView card)
    {
        if (card != null) {
            children.add(card);
            invalidate();
        }
    }
    
    public void removeChild(CardView card)
    {
        children.remove(card);
        invalidate();
    }
    
    public void invalidate()
    {
        if (children == null) return;
        
        if (groupType == CardViewGroupType.Top)
            layoutToTop();
        else
            layoutToBottom();
    }

    private void layoutToTop()
    {
        int vw = GraphicsManager.viewportWidth();
        int vh = GraphicsManager.viewportHeight();
        for (int i = 0; i < children.size(); i++)
        {
            // For i = 7, column 1 gives x = (0.01875 + 0.106875 + 0.0471875) * vw = 0.1728125 *
            // vw, and row 1 gives y = 0.2925 * vh.
            float x = (borderLeftMargin + i % MaxCardNumPerLine * (cardViewWidth + cardMargin) + cardViewWidth / 2) * vw;
            int lineNumber = i / MaxCardNumPerLine;
            children.get(i).setPosition(x, vh * (cardTopPadding + cardMargin / 2) * (lineNumber + 1));
        }
    }
    
    private void layoutToBottom()
    {
        int vw = GraphicsManager.viewportWidth();
        int vh = GraphicsManager.viewportHeight();
        // Rows count from y = vh: with 8 cards totalLine is 1, so cards 0 to 5 get y = vh - 0.2925
        // * vh and cards 6 and 7 get y = vh - 0.14625 * vh.
        int totalLine = (children.size() - 1) / MaxCardNumPerLine;
        for (int i = 0; i < children.size(); i++) {
            float x = (borderLeftMargin + i % MaxCardNumPerLine * (cardViewWidth + cardMargin) + cardViewWidth / 2) * vw;
            int lineNumber = totalLine - i / MaxCardNumPerLine;
            children.get(i).setPosition(x, vh - vh * (cardTopPadding + cardMargin / 2) * (lineNumber + 1));
        }
    }
    
    public void renderChildren(GL10 gl, float elapsedTime)
    {
        for (int i = 0; i < children.size(); i++) 
        {
            children.get(i).render(gl, elapsedTime);
        }        
        
    }
    
    public Point getTargetPoint()
    {
        // The next free slot is index children.size(), where addChild will place the next card.
        return children == null ? getTargetPointByIndex(0) : getTargetPointByIndex(children.size());
    }
    
    public int getChildrenCount()
    {
        return children == null ? 0 : children.size();
    }
    
    public void clear()
    {
        if (children == null) return;
        
        for (int i = 0; i < children.size(); i++) 
        {
            children.get(i).stopAction();
        }
        
        children.clear();
    }
    
    /*
     * 给顶部的卡牌刷数据.
     */
    public void flipLastInvisibleChildren(Card[] newCards, float duration, Callback onFinished)
    {
        if (newCards == null) return;
        
        int num = newCards.length;
        Action lastAction = null;
        // Walks back from the newest card and hands face-down cards the new cards from the array's
        // end: with three new cards and the last three children face down, child 4 gets
        // newCards[2], child 3 newCards[1] and child 2 newCards[0].
        for (int i = children.size() - 1; i >= 0; i--)
        {
            CardView card = children.get(i);
            if (!card.isFrontFace() && num > 0)
            {
                num--;
                card.setSoldierType(newCards[num].getSoldierTypeId());  
                FlipAction fa = new FlipAction();
                fa.setWholeActionTime(duration);
                card.setAction(fa);
                card.keepOriginalSize();
                card.startAction();
                lastAction = fa;
                
                if (num == 0)
                    break;
            }
        }
        
        // The callback goes on the last flip started, the one nearest the list's front, since all
        // flips share one duration; if no card was flipped it is never bound.
        if (lastAction != null)
            lastAction.bindCallback(onFinished);

    }
    
    public Point getTargetPointByIndex(int index)
    {
        Point pt = new Point();
        int vw = GraphicsManager.viewportWidth();
        int vh = GraphicsManager.viewportHeight();
        float x = (borderLeftMargin + index % MaxCardNumPerLine * (cardViewWidth + cardMargin) + cardViewWidth / 2) * vw;
        int lineNumber = index / MaxCardNumPerLine;
        if (groupType == CardViewGroupType.Top)
        {
            pt.x = x;
            pt.y = vh * (cardTopPadding + cardMargin / 2) * (lineNumber + 1);
        }
        else
        {
            // For the bottom group the last line counts the requested slot too, so a point for the
            // next slot that opens a new line matches where it sits after layout.
            lineNumber = Math.max(children.size() - 1, index) / MaxCardNumPerLine - index / MaxCardNumPerLine;
            // With 6 bottom cards, index 6 gives max(5, 6) / 6 - 6 / 6 = 0, the row at y = vh -
            // 0.14625 * vh, while index 0 gives 1.
            pt.x = x;
            pt.y = vh - vh * (cardTopPadding + cardMargin / 2) * (lineNumber + 1);
        }
        return pt;
    }
    
    public void hightlight()
    {
        if (children == null || children.size() <= 1) return;
        
        // The first card of a type stores 0 and each duplicate adds 1, so three face-up cards of
        // one type map to 2.
        SparseArray<Integer> soldierMap = new SparseArray<Integer>();
        for (CardView card : children)
        {
            if (card.isFrontFace())
            {
                int type = card.getSoldierTypeId();
                if (type == -1) continue;
                if (soldierMap.get(type) != null)
                    soldierMap.put(type, soldierMap.get(type) + 1);
                else
                    soldierMap.put(type, 0);
            }            
        }
        
        for (CardView card : children)
        {
            if (card.isFrontFace())
            {
                // A face-up card of type -1 is not in the map, so it is skipped here.
                if (card.getSoldierTypeId() == -1) continue;
                int level = soldierMap.get(card.getSoldierTypeId());
                // A card is upgraded only when its level differs from the count for its type, so
                // matching face-up cards end on the same level.
                if (card.getSoldierLevel() != level)
                    card.upgradeLevel(level);
            }
        }
    }
}
