/*
 * Holds a 2D affine transform laid out for row vectors: (M00, M01) and (M10, M11) are the
 * transformed x and y axes, and (M20, M21) is the translation. The angle and scale accessors read
 * those two axis rows, so setAngle and the setScale methods rebuild or stretch the rows while
 * leaving translation alone. multiply composes two transforms with its first argument applied
 * first. preScale and preTranslate build their operand in the shared static tempMat, so those
 * calls from several threads at once would share that scratch matrix.
 */
package com.brarotra.framework.math;

public class Matrix2x3 
{
    public float M00, M01, M10, M11, M20, M21;
    private static Matrix2x3 tempMat = new Matrix2x3();
    
    public Matrix2x3()
    {
        setIdentity();
    }
    
    public Matrix2x3(Matrix2x3 other)
    {
        set(other);
    }
    
    public void setIdentity()
    {
        M00 = 1; M01 = 0; M10 = 0; M11 = 1; M20 = 0; M21 = 0;
    }
     
    public void set(Matrix2x3 other)
    {
        M00 = other.M00; M01 = other.M01; M10 = other.M10; M11 = other.M11; M20 = other.M20; M21 = other.M21;
    }
    
    /// <summary>
    /// Gets the angle of the transform.
    /// </summary>
    public float getAngle()
    {
        // Direction of the x axis row; with positive scales, this is the rotation given to
        // setAngle or create.
        return (float) Math.atan2(M01, M00);
    }

    /// <summary>
    /// Sets the angle of the transform.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setAngle(float value)
    {
        // Keeps the current row lengths and the translation; because those lengths are
        // non-negative, a reflection from flipX or flipY does not survive.
        float scaleX = getScaleX(), scaleY = getScaleY();
        float cos = (float) Math.cos(value), sin = (float) Math.sin(value);
        M00 = cos * scaleX;
        M01 = sin * scaleX;
        M10 = -sin * scaleY;
        M11 = cos * scaleY;
    }

    /// <summary>
    /// Gets the translate x.
    /// </summary>
    public float getTranslateX()
    {
        return M20;
    }

    /// <summary>
    /// Gets the translate y.
    /// </summary>
    public float getTranslateY() 
    {
        return M21;
    }

    /**
     * Sets the translate x and y.
     */
    public void setTranslate(float x, float y)
    {
    	M20 = x;
    	M21 = y;
    }

    /// <summary>
    /// Gets the scale x factor.
    /// </summary>
    public float getScaleX()
    {
        return (float) Math.sqrt((M00 * M00) + (M01 * M01));
    }

    /// <summary>
    /// Gets the scale y factor.
    /// </summary>
    public float getScaleY()
    {
        return (float) Math.sqrt((M10 * M10) + (M11 * M11));
    }

    public void setScale(float x, float y)
    {
    	// Each row is rescaled to the requested length while keeping its direction, e.g. row (0,
    	// 2) with x 4 becomes (0, 4). A zero-length row divides by zero, and a negative size
    	// reverses the row.
    	float scale = x / getScaleX();
        M00 *= scale;
        M01 *= scale;
        scale = y / getScaleY();
        M10 *= scale;
        M11 *= scale;
    }
    
    public void setScale(float scale)
    {
    	setScale(scale, scale);
    }
    
    public void setScaleX(float x)
    {
    	float scale = x / getScaleX();
        M00 *= scale;
        M01 *= scale;
    }
    
    public void setScaleY(float y)
    {
    	float scale = y / getScaleY();
        M10 *= scale;
        M11 *= scale;
    }
    
    public void preScale(float scaleX, float scaleY)
    {
    	Matrix2x3.createScale(scaleX, scaleY, tempMat);
    	// S * this in row-vector order applies the scale before this transform, so the translation
    	// row is untouched.
    	Matrix2x3.multiply(tempMat, this, this);
    }
    
    public void preTranslate(float translateX, float translateY)
    {
    	Matrix2x3.createTranslation(translateX, translateY, tempMat);
    	// T * this moves by the offset in this matrix's local axes: with scale 2 and no
    	// translation, preTranslate(1, 0) sets M20 to 2.
    	Matrix2x3.multiply(tempMat, this, this);
    }
    
    public void flipX()
    {
    	// Negates the x output of the linear part only; the translation keeps its sign.
    	M00 = -M00;
    	M10 = -M10;
    }
    
    public void flipY()
    {
    	M01 = -M01;
    	M11 = -M11;
    }
    
    public static Matrix2x3 createTranslation(float x, float y, Matrix2x3 matrix)
    {
        matrix.M00 = 1; matrix.M01 = 0; matrix.M10 = 0; matrix.M11 = 1; matrix.M20 = x; matrix.M21 = y;
    	return matrix;
    }
    
    public static Matrix2x3 createScale(float xScale, float yScale, Matrix2x3 matrix)
    {
        matrix.M00 = xScale; matrix.M01 = 0; matrix.M10 = 0; matrix.M11 = yScale; matrix.M20 = 0; matrix.M21 = 0;
        return matrix;
    }
    
    public static Matrix2x3 createRotation(float angle, Matrix2x3 matrix)
    {
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        matrix.M00 = cos; matrix.M01 = sin; matrix.M10 = -sin; matrix.M11 = cos; matrix.M20 = 0; matrix.M21 = 0;
        return matrix;
    }
    
    public static Matrix2x3 create(float transx, float transy, float scaleX, float scaleY, float angle, Matrix2x3 matrix)
    {
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        matrix.M00 = cos * scaleX;
        matrix.M01 = sin * scaleX;
        matrix.M10 = -sin * scaleY;
        matrix.M11 = cos * scaleY;
        matrix.M20 = transx;
        matrix.M21 = transy;
        return matrix;
    }
    
    public static Matrix2x3 multiply(Matrix2x3 matrix1, Matrix2x3 matrix2, Matrix2x3 result)
    {
        // All six products are computed into locals before any field is written, so result may be
        // the same object as either input, which preScale and preTranslate rely on.
        float m00 = matrix1.M00 * matrix2.M00 + matrix1.M01 * matrix2.M10;	float m01 = matrix1.M00 * matrix2.M01 + matrix1.M01 * matrix2.M11;
        float m10 = matrix1.M10 * matrix2.M00 + matrix1.M11 * matrix2.M10;	float m11 = matrix1.M10 * matrix2.M01 + matrix1.M11 * matrix2.M11;
    	// The translation of matrix1 passes through matrix2's linear part before matrix2's
    	// translation is added.
    	float m20 = matrix1.M20 * matrix2.M00 + matrix1.M21 * matrix2.M10 + matrix2.M20;	float m21 = matrix1.M20 * matrix2.M01 + matrix1.M21 * matrix2.M11 + matrix2.M21;
    	result.M00 = m00; result.M01 = m01; result.M10 = m10; result.M11 = m11; result.M20 = m20; result.M21 = m21;
    	return result;
    }
}
