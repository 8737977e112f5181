package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.ui.processui.ProcessUI;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * Health bar that follows a warrior's x position at a height fixed from the warrior's top when the
 * bar is built, with the total set to the warrior's starting HP. In always-on mode it draws every
 * frame. Otherwise activeRender opens a short window in which the bar draws only while the warrior
 * is fighting and not a zombie.
 */
public class WarriorTopHpUI extends ProcessUI
{

	private RenderableWarrior renderWarrior;
	private float offsetY;
	
	private static final float ActiveDuration = 2f;
	/**
	 * Time left in the current display window, counted down by elapsedTime; activeRender resets it
	 * to ActiveDuration.
	 */
	private float renderDuration = 0;
	
	private boolean renderAlways = false;
	
	public WarriorTopHpUI(float width, float height, RenderableWarrior renderWarrior, boolean renderAlways)
	{
		super(ProcessType.Left, R.array.altas6_processback, R.array.altas6_process_red, width, height);
		
		this.renderWarrior = renderWarrior;
		setCurrentAndTotalData(renderWarrior.getWarrior().getHp(), renderWarrior.getWarrior().getHp());

		this.renderAlways = renderAlways;	
		// The always-on bar sits half a grid lower than the timed bar.
		if (!renderAlways)
			offsetY = this.renderWarrior.getWarrior().getTop() - WarManager.GridSize * 1.5f;
		else
			offsetY = this.renderWarrior.getWarrior().getTop() - WarManager.GridSize;
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		WarriorDeco warriorDeco = renderWarrior.getWarrior();
		if (renderAlways)
		{
			setPosition(warriorDeco.getX() + WarManager.GridSize * 0.2f, offsetY);
			renderInternal(gl);
		}
		else if (renderDuration > 0 && warriorDeco.isFighting() && !warriorDeco.isZombie())
		{
			setPosition(warriorDeco.getX(), offsetY);
			renderDuration -= elapsedTime;
			renderInternal(gl);
		}
	}
	
	private void renderInternal(GL10 gl)
	{
		// Current HP is left unchanged while the war is still being prepared, and the parent then
		// draws with zero elapsed time.
		if (!renderWarrior.getWarManager().isWarPreparing())
			updateCurrentData(renderWarrior.getWarrior().getCurrentHp());
		super.render(gl, 0);
	}
	
	public void activeRender()
	{
		renderDuration = ActiveDuration;
	}

}
