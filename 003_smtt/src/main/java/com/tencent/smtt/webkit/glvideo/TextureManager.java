/*
 * Keeps a pool of OpenGL ES texture names: init fills it with ten when it is empty,
 * generateIfNeeded adds two when fewer than three remain, and getTextureId hands names out from
 * the front. Names passed to removeLazy are gathered in a separate list, once each, and are
 * deleted together only when clean runs. The methods that call GLES20 need a current GL context on
 * the calling thread, and a GL error after generating or deleting is thrown as a RuntimeException.
 */
package com.tencent.smtt.webkit.glvideo;

import android.annotation.TargetApi;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLContext;

@TargetApi(14)
public class TextureManager {
	private static final String PTAG = "[TextureManager]";
	private LinkedList mTextureList = new LinkedList();
	private ArrayList mUnuseList = new ArrayList();
	private EGLContext mEGLContext;
	private static TextureManager mTextureManager = null;
	private static int TEXTURE_INIT_COUNT = 10;
	private static int TEXTURE_INCREASE_COUNT = 2;
	/**
	 * Example: init gives 10 names; after 8 are taken, 2 remain, which is below 3, so
	 * generateIfNeeded adds 2 for 4 in all.
	 */
	private static int TEXTURE_REMAIN_MIN_COUNT = 3;
	
	public static TextureManager getInstance() {
		if (mTextureManager == null) {
			mTextureManager = new TextureManager();
		}
		return mTextureManager;
	}

	public TextureManager() {
	}

	public void init() {
		if (mTextureList.size() == 0) {
			requestTexture(TEXTURE_INIT_COUNT);
		}
	}

	public void generateIfNeeded() {
		if (mTextureList.size() < TEXTURE_REMAIN_MIN_COUNT) {
			requestTexture(TEXTURE_INCREASE_COUNT);
		}
	}

	private void requestTexture(int count) {
		int[] tex = new int[count];
		GLES20.glGenTextures(tex.length, tex, 0);
		checkGlError("glGenTextures");
		// Only the append is locked; the GL call above runs outside the lock.
		synchronized (mTextureList) {
			for (int i = 0; i < tex.length; i++) {
				mTextureList.addLast(tex[i]);
			}
		}
	}

	public int getTextureId() {
		int textureId = 0;
		synchronized (mTextureList) {
			if (mTextureList.size() > 0) {
				// When the pool is empty this returns 0 and does not refill it.
				textureId = (Integer) mTextureList.removeFirst();
			}
		}
		return textureId;
	}

	public void removeLazy(int tex) {
		if (!mUnuseList.contains(tex)) {
			mUnuseList.add(tex);
		}
	}

	public void clean() {
		if (mUnuseList.size() > 0) {
			int[] tex = new int[mUnuseList.size()];
			for (int i = 0; i < tex.length; i++) {
				tex[i] = (Integer) mUnuseList.get(i);
			}
			mUnuseList.clear();
			GLES20.glDeleteTextures(tex.length, tex, 0);
			checkGlError("glDeleteTextures");
		}
	}

	private void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
