/*
 * Animates a stack of card backs in two stages: each card rotates from a shared start angle out to
 * its own place in a fan and back to 0, then moves and rescales onto GambleView's card origin. The
 * last card's rotation triggers the second stage, and its second stage fires the callback from
 * setOnFinishedCallback, so that callback must be set before the rotation ends.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.MultipleRotateAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class CardsAnimation {
    
    private static float AnimationDuration = 0.5f;
    
    public static float CardScale = 1.4f; 
    
    private LinkedList<CardSprite> Cards = new LinkedList<CardSprite>();
    
    private static int defaultCardsNum = 18;
    private static float angleRange = 3.6651914f;
    
    private Callback onFinished;
    
    public CardsAnimation(int cardNum)
    {
        // Counts outside 1 to 18 fall back to 18 cards rather than failing.
        if (cardNum < 1 || cardNum > defaultCardsNum )
            cardNum = defaultCardsNum;
        
        // A single card takes the whole range as its step, so it sits at the centre of the fan.
        float delta = cardNum > 1 ? angleRange / (cardNum - 1) : angleRange;
        
        float start = -0.7853982f - (angleRange - delta) / 2;
        for (int i = 0; i < cardNum; i ++)
        {
            CardSprite subCard = new CardSprite();
            // Card i ends at start + i * delta, so card 0 stays at start during the first stage
            // and the ends are spread evenly by delta.
            float end = start + i * delta;
            MultipleRotateAction rotateAction = new MultipleRotateAction();
            rotateAction.initiate(new float[]{start, end, 0}, new float[]{AnimationDuration, AnimationDuration});
            subCard.setAction(rotateAction);
            Cards.add(subCard);
        }
        
        CardSprite lastChild = Cards.getLast();
        // Every rotation has the same two stages of AnimationDuration, so the last card finishing
        // means the whole fan has finished.
        if (lastChild != null) {
            Action action = lastChild.getAction();
            action.bindCallback(new Callback() {
                
                @Override
                public void excute(UI ui) 
                {
                    moveToCardOriginalPos();
                }
            });
        }
    }
    
    public void render(GL10 gl, float elapsedTime)
    {
        if (Cards == null) return;
        
        for (int i = 0; i < Cards.size(); i++) 
        {
            Cards.get(i).render(gl, elapsedTime);
        }
    }
    
    public void setOnFinishedCallback(Callback onFinished)
    {
        this.onFinished = onFinished;
    }
    
    public void playAnimation()
    {
        if (Cards == null) return;
        
        for (int i = 0; i < Cards.size(); i ++) {
            Cards.get(i).startAction();
        }
    }
    
    public void stopAnimation()
    {
        if (Cards == null) return;
        
        for (int i = 0; i < Cards.size(); i++) 
        {
            Cards.get(i).stopAction();
        }
    }
    
    private void moveToCardOriginalPos()
    {
        // time = D / 2 + (i + 1) * D / n: with 18 cards, card 0 takes about 0.278 s and the last
        // 0.75 s, so the last card moves longest and carries the finish callback.
        float step = AnimationDuration / Cards.size();
        float time = AnimationDuration / 2;
        for (int i = 0; i < Cards.size(); i ++)
        {
            CardSprite subCard = Cards.get(i);
            time += step;
            ParallelAction action = new ParallelAction();
            // Aiming at the origin minus the picture offset lands the visible card, not its holder
            // node, on CardOriginalX and CardOriginalY.
            MoveAction moveAction = MoveAction.createMoveAction(subCard.getActualX(), 
                                                    subCard.getActualY(), 
                                                    GambleView.CardOriginalX - subCard.getCardOffsetX(), 
                                                    GambleView.CardOriginalY - subCard.getCardOffsetY(), 
                                                    time);
            action.add(moveAction);
            ScaleAction scaleAction = new ScaleAction();
            scaleAction.setScale(CardScale, 1f);
            scaleAction.setWholeActionTime(time);
            action.add(scaleAction);
            subCard.setAction(action);
        }
        
        CardSprite lastChild = Cards.getLast();
        ParallelAction action = (ParallelAction)lastChild.getAction();
        action.bindCallback(onFinished);
        
        // Restarts every card, each now running its new parallel action in place of the finished
        // rotation.
        playAnimation();
    }
}
