/*
 * Builds the animated scenery for the DoubleHero adventure map on top of the ScrollBackground
 * scroller, using five background drawables. createEffects reads two tables of map coordinates.
 * effectsInfo places looping frame-sequence sprites, and moveInfo places still sprites that bob up
 * and down. It then adds one large additive glow that pulses in alpha. Every sprite goes through
 * createSprite, which resolves a table index into effectResIds, optionally flips the sprite and
 * adds it as a child of this background.
 */
package com.brarotra.fantasyland.ui.adventure;

import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleColorAction;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.ndk.graphics.SequentialSprite;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

public class ScrollBackground2 extends ScrollBackground
{
    // {x, y, angle in degrees, resource index choices...}; a negative index flips the sprite
    private int[][] effectsInfo = {
    		{219, 44, 0, 1, 2},
    		{707, 46, 0, 1},
    		{705, 69, 0, 1},
    		{805, 180, 0, 2},
    		{830, 144, 0, 2},
    		{882, 206, 0, 1},
    		{905, 227, 0, 1},
    		{839, 221, 0, 1},
    		{413, 289, 0, 2},
    		{476, 286, 0, 2},
    		{346, 295, 0, 1},
    		{37, 433, 0, 2, 3},
    		{641, 500, 0, 2, 3},
    		{885, 880, 0, 3},
    		{19, 497, 0, 3},
    		
    		{330, 1074, 0, 4},
    		{558, 1196, 0, 4},
    		{669, 1275, 0, 4},
    		{150, 1582, 0, 4},
    		{851, 1624, 0, 4},
    		
    		{479, 2147, 0, 5},
    		{279, 2298, 0, 5},
    		{704, 2882, 0, 5},
    		{440, 3984, 0, 5},
    		{517, 4520, 0, 5},

    		{953, 2383, 332, 6},
    		{694, 4037, 52, 6},
    		{30, 1166, 4, 7},
    		{240, 1152, 19, 7},
    		{827, 2453, -1, 7},
    		{66, 2573, 18, 7},
    		{294, 2527, 19, 7},
    		{503, 2553, 19, 7},
    		{615, 2543, 18, 7},
    		{382, 2867, -19, -7},
    		{704, 2728, -44, -7},
    		{368, 2755, 19, 7},
    		{625, 2657, -1, 7},
    		{304, 4008, 3, 7},
    		{554, 3947, 0, 7},
    		{421, 4159, -26, -7},
    		{602, 4152, -30, -7},
    		{321, 4460, 30, 7},
    		{437, 4444, 30, 7},
    };
    
    // {x, y, bounce height factor, resource index choices...}
    private int[][] moveInfo = {
    		{548, 2545, 1, 10},
    		{778, 2453, 1, 10},
    		{770, 2628, 1, 9},
    		{786, 2678, 1, 10},
    		{440, 3986, 1, 11},
    		{517, 4522, 1, 12},
    };
    
    /**
     * Table rows refer to this array 1-based, so index 7 selects altas14_seq9_ef7 and index 10
     * selects altas14_s10; createSprite does the subtraction.
     */
    private int[] effectResIds = {
    		R.array.altas14_seq9_ef1,
    		R.array.altas14_seq9_ef2,
    		R.array.altas14_seq9_ef3,
    		R.array.altas14_seq9_ef4,
    		R.array.altas14_seq9_ef5,
    		R.array.altas14_seq9_ef6,
    		R.array.altas14_seq9_ef7,
    		R.array.altas14_s8,
    		R.array.altas14_s9,
    		R.array.altas14_s10,
    		R.array.altas14_s11,
    		R.array.altas14_s12,
    };

    public ScrollBackground2()
    {
        super(AdventureData.AdventureMode.DoubleHero);
    }

    @Override
    protected void initBackgroundRes() {
        backgroudResIds = new int[] {
                R.drawable.a0,
                R.drawable.a1,
                R.drawable.a2,
                R.drawable.a3,
                R.drawable.a4,
        };
    }

    @Override
    protected void createEffects() {
    	// Sprite sizes are scaled against a 420-pixel reference height, so on an 840-pixel-high
    	// display pixelScale is 2.
    	float pixelScale = UIUtility.getDisplayHeight() / 420.0f;
    	
    	//Sprite effects
        for (int i = 0; i < effectsInfo.length; ++i) {
        	int[] info = effectsInfo[i];
        	// The random offset is added to 3 so the choice only falls among the resource columns
        	// after x, y and angle; a row like {219, 44, 0, 1, 2} can yield either 1 or 2.
        	int index = info[MathUtils.randomInt(info.length - 3) + 3];
        	float x = convertX(info[0]);
        	float y = convertY(info[1]);
        	// Table angles are in degrees, and some are negative; they are converted because
        	// setPosition takes radians here.
        	float angle = MathUtils.degToRad(info[2]);
        	createSprite(pixelScale, index, x, y, angle, true);
        }
        
    	//Move effects
        for(int i=0; i < moveInfo.length; ++i)
        {
        	int[] info = moveInfo[i];
        	// Every moveInfo row lists a single resource choice, so the pick is the same as in the
        	// effects loop but has one candidate.
        	int index = info[MathUtils.randomInt(info.length - 3) + 3];
        	float x = convertX(info[0]);
        	float y = convertY(info[1]);
        	// The bounce height comes from the row's factor times 0.005, passed through
        	// UIUtility.getDisplayHeight; every row uses factor 1.
        	float offset = UIUtility.getDisplayHeight((float)info[2] * 0.005f);
        	// Moving sprites are plain Sprite2D frames, drawn at 80% of the normal scale and with
        	// no rotation.
        	SpriteUI ui = createSprite(pixelScale * 0.8f, index, x, y, 0, false);
            
            // Action
        	MultipleMoveAction mm = new MultipleMoveAction();
        	// These are three (x, y) points, out and back, with the second point offset vertically
        	// by offset; each leg takes 0.5 s, so one bob lasts 1 s.
        	float[] translations = {x, y, x, y - offset, x, y};
            float[] durations = {0.5f, 0.5f};
            mm.initiate(translations, durations);
            RepeatAction seq = new RepeatAction();
            // The bob is wrapped in a RepeatAction with a count of -1.
            seq.initiate(mm, -1);
            ui.setAction(seq);
            ui.startAction();
        }

        // Light 
        // Action
    	MultipleColorAction mc = new MultipleColorAction();
    	// The colours are RGBA with white kept constant: alpha goes from 1 to 0 over 2 s, then
    	// back to 1 over 1 s.
    	float[][] colors = {{1, 1, 1, 1}, {1,1,1,0}, {1,1,1,1}};
    	float[] durations = {2, 1};
    	mc.initiate(colors, durations);
        RepeatAction seq = new RepeatAction();
        seq.initiate(mc, -1);
        
        SpriteUI ui = new SpriteUI();
    	// The glow reuses the altas14_s8 sheet (effect index 8) at four times the normal scale.
    	ui.initiateByPixelRate(R.array.altas14_s8, pixelScale * 4);
        ui.setAddMode(true);
        ui.setPosition(convertX(398), convertY(2168));
        ui.setAction(seq);
        ui.startAction();
        
        addChild(ui);
    }
    
    private SpriteUI createSprite(float pixelScale, int index, float x, float y, float angle, boolean sequential)
    {
    	// A negative index marks a mirrored sprite: -7 sets flip, becomes 7 and then 6 after the
    	// decrement, which picks altas14_seq9_ef7 drawn with InverseY mapping.
    	boolean flip = index < 0;
    	if(flip)
    		index = -index;
    	--index;
    	int resId = effectResIds[index];
    	Sprite2D effect;
    	if(sequential)
    	{
	    	SequentialSprite se = new SequentialSprite();
	    	se.setLoop(true);
	    	se.setStop(false);
	    	se.setChangeTime(0.07f);
	    	// The animation starts on a random frame, so several copies of the same effect do not
	    	// change frames in step.
	    	se.setCurrentFrame(MathUtils.randomInt(9));
	    	effect = se;
    	}
    	else {
    		effect = new Sprite2D();
    	}
    	SpriteUI ui = new SpriteUI();
    	ui.setTexture(effect);
    	ui.initiateByPixelRate(resId, pixelScale);
    	ui.setPosition(x, y, angle);
    	if(flip)
    		ui.getTexture().setMappingType(SpriteRects.InverseY);
    	// Returned so the caller can attach actions, as the move loop does.
    	addChild(ui);
    	
    	return ui;
    }
}
