/*
 * Declares the positioning, rotation, scaling, sizing and texturing operations that a renderable
 * UI element offers, and keeps the values set on it apart from the actual values derived from its
 * parent.
 */
package com.brarotra.framework.ui;

public interface UI extends RenderCompositable
{
	void setX(float x);
	void setY(float y);
	void move(float deltaX, float deltaY);
    void moveX(float deltaX);
    void moveY(float deltaY);
	
	float getActualX();
	float getActualY();
	
	void setLeft(float left);
	void setTop(float top);
	
	float getActualLeft();
	float getActualTop();
	
	void setAngle(float angle);
	void rotate(float deltaAngle);

	float getActualAngle();

	void setScale(float scale);
	float getScale();
	
	void setSize(float width, float height);
	float getHeight();
	float getWidth();
	
	void setTexId(int texId);
	
	void flip();
}
