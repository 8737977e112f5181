/*
 * Keeps one shared population of civilians for the city being shown and drives them each frame.
 * begin attaches a city and rebuilds the population only when none exists or the city key differs
 * from the one it was built for, so returning to the same city keeps positions. render updates and
 * then draws every civilian while a city is attached. finish detaches the city but keeps the
 * population, while clear drops both so the next begin rebuilds. generate cycles through three
 * body kinds, each with its own walk and stand textures, size and speed.
 */
package com.brarotra.fantasyland.items.civilians;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

public class CivilianManager extends AbstractRenderable
{
    private City city;
    private Civilian[] civilians;
    /**
     * Rows come in pairs per body kind: row 2k holds the five walk direction textures and row 2k+1
     * the matching stand textures.
     */
    private int[][] animations = new int[][]
            {
                {R.array.altas2_seq4_girl_down, R.array.altas2_seq4_girl_leftd, R.array.altas2_seq4_girl_left, R.array.altas2_seq4_girl_leftu, R.array.altas2_seq4_girl_up},
                {R.array.altas2_seq4_girl_down1, R.array.altas2_seq4_girl_leftd1, R.array.altas2_seq4_girl_left1, R.array.altas2_seq4_girl_leftu1, R.array.altas2_seq4_girl_up1},
                    {R.array.altas2_seq4_boy_down, R.array.altas2_seq4_boy_leftd, R.array.altas2_seq4_boy_left, R.array.altas2_seq4_boy_leftu, R.array.altas2_seq4_boy_up},
                    {R.array.altas2_seq4_boy_down1, R.array.altas2_seq4_boy_leftd1, R.array.altas2_seq4_boy_left1, R.array.altas2_seq4_boy_leftu1, R.array.altas2_seq4_boy_up1},
                    {R.array.altas2_seq4_baby_down, R.array.altas2_seq4_baby_leftd, R.array.altas2_seq4_baby_left, R.array.altas2_seq4_baby_leftu, R.array.altas2_seq4_baby_up},
                    {R.array.altas2_seq4_baby_down1, R.array.altas2_seq4_baby_leftd1, R.array.altas2_seq4_baby_left1, R.array.altas2_seq4_baby_leftu1, R.array.altas2_seq4_baby_up1},
                };
    /**
     * Counter that keeps growing across resets, so body kinds keep rotating between rebuilds.
     */
    private int animationIndex;
    /**
     * City key the current population was built for.
     */
    private String userKey;
    
    private CivilianManager()
    {
    }
    
    public static final CivilianManager instance = new CivilianManager();
    
    public void begin(City city)
    {
        this.city = city;
        String currentUserKey = city.getCityKey();
        // A null key always forces a rebuild.
        if (civilians == null || currentUserKey == null || !currentUserKey.equals(userKey))
        {
            reset(city);
        }
    }
    
    public void finish()
    {
        city = null;
    }
    
    public void clear()
    {
        city = null;
        civilians = null;
    }
    
    public void reset(City city)
    {
        this.city = city;
        this.userKey = city.getCityKey();
        int size = city.getSize();
        // One civilian per 60 units of size squared, with integer division: size 30 gives 900 / 60
        // = 15, while size 7 gives 0 and an empty array.
        int civilianCount = size * size / 60;
        civilians = new Civilian[civilianCount];
        for (int i = 0; i < civilianCount; i++)
        {
            Vector2 start = city.getWalkStart();
            // Without a start point the slot stays null, and render skips null slots.
            if (start != null)
            {
                civilians[i] = generate(start);
            }
        }
    }
    
    @Override
    public void render(GL10 gl, float elapsedTimeS)
    {
        if (city == null || civilians == null)
        {
            return;
        }
        
        for (Civilian civilian : civilians)
        {
            if (civilian != null)
            {
                // Each civilian is updated before it is drawn, because Civilian.render uses the
                // sprite that update picked.
                civilian.update(city, elapsedTimeS);
                civilian.render(gl, elapsedTimeS);
            }
        }
    }

    private Civilian generate(Vector2 start)
    {
        float height = 1.2f;
        float speed = 0.8f;
        // animations.length / 2 is 3, so the kinds repeat 0, 1, 2, 0 and so on.
        int index = animationIndex++ % (animations.length / 2);
        switch (index)
        {
            // Kind 1 is 10 percent larger and faster (height 1.32, speed 0.88), kind 2 is 20
            // percent smaller and slower (0.96, 0.64), and kind 0 keeps 1.2 and 0.8.
            case 1:
                height *= 1.1f;
                speed *= 1.1f;
                break;
                
            case 2:
                height *= 0.8f;
                speed *= 0.8f;
                break;
                
            default:
                break;
        }
        
        Civilian c = new Civilian(animations[index * 2], animations[index * 2 + 1], height, speed);
        // Y is half the height, e.g. 0.6 for kind 0, and the start point's Y component becomes
        // world Z.
        c.start(start.X, 0.5f * height, start.Y);
        return c;
    }
}
