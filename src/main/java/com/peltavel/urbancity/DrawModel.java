package com.peltavel.urbancity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The road tile: a textured square in the XZ plane, x and z from -1 to 1 at y 0. Other models
 * hand in their own faces, four corners each, drawn as triangle strips with the whole texture.
 */
public class DrawModel {
	static final float[] SQUARE = { -1, 0, 1, 1, 0, 1, -1, 0, -1, 1, 0, -1 };
	private static final float[] FACE_TEXTURE = { 0, 1, 1, 1, 0, 0, 1, 0 };

	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private int faces;

	public DrawModel(GL10 gl) {
		this(SQUARE);
	}

	DrawModel(float[] vertices) {
		faces = vertices.length / 12;
		float[] texture = new float[faces * FACE_TEXTURE.length];
		for (int i = 0; i < faces; i++) {
			System.arraycopy(FACE_TEXTURE, 0, texture, i * FACE_TEXTURE.length,
					FACE_TEXTURE.length);
		}
		vertexBuffer = toBuffer(vertices);
		textureBuffer = toBuffer(texture);
	}

	private static FloatBuffer toBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		for (int i = 0; i < faces; i++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
