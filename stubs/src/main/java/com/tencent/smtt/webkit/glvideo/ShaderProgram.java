// Stand-in of the browser core renderer's shader program (not part of 003_smtt): no pixels are
// drawn; each quad it is asked to draw is recorded in host.NativeHost.
package com.tencent.smtt.webkit.glvideo;

import android.graphics.RectF;
import android.opengl.Matrix;

import host.NativeHost;

public class ShaderProgram {
    private RectF mViewport = new RectF();

    public float[] allocate4X4Matrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    public float[] allocAndCopy(float[] matrix) {
        return matrix.clone();
    }

    public void setViewport(RectF viewport) {
        mViewport = viewport;
    }

    public void drawVideoLayerQuad(float[] drawMatrix, float[] textureMatrix, RectF rect, int textureId) {
        NativeHost.record("ShaderProgram.drawVideoLayerQuad", textureId, rect.toShortString());
    }

    public void drawLayerQuad(float[] drawMatrix, RectF rect, int textureId, float alpha, boolean forceBlending, int textureTarget) {
        NativeHost.record("ShaderProgram.drawLayerQuad", textureId, rect.toShortString(), mViewport.toShortString());
    }
}
