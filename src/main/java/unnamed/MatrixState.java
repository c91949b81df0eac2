/*
 * Snapshots a Matrix's nine values at construction so they can be serialized and written into
 * another Matrix by readValues.
 */
package unnamed;

import android.graphics.Matrix;

import java.io.Serializable;

public class MatrixState implements Serializable {

    public int mode = 0;

    private float[] values = new float[9];

    public MatrixState(Matrix source) {
        source.getValues(values);
    }

    public float[] getValues() {
        return values;
    }

    public void readValues(Matrix dest) {
        dest.setValues(values);
    }
}
