package cursor;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

import b.m0_2;
import b.o0_2;

@g2.a_2
public class WindowedCursorWrapper extends CursorWrapper implements CrossProcessCursor {
  private AbstractWindowedCursor windowedCursor;

  @g2.a_2
  public WindowedCursorWrapper( @m0_2 Cursor cursor) {
    super(cursor);
    Cursor underlying = cursor;
    // Unwrapping stops after ten layers, so a deeper chain fails the type check below.
    for ( int i = 0; i < 10 && underlying instanceof CursorWrapper; ++ i ) {
      underlying = ((CursorWrapper) underlying).getWrappedCursor();
    }
    if ( !( underlying instanceof AbstractWindowedCursor)) {
      // Failing at construction keeps every later call from meeting an unwindowed cursor.
      throw new IllegalArgumentException("Unknown type: " + underlying.getClass().getName());
    }
     windowedCursor = (AbstractWindowedCursor) underlying;
  }

  @g2.a_2
  public void setWindow(@o0_2 CursorWindow window) {
    windowedCursor.setWindow( window);
  }

  @Override
  @g2.a_2
  public void fillWindow(int position, @m0_2 CursorWindow window) {
    windowedCursor.fillWindow( position, window);
  }

  @o0_2
  @Override
  @g2.a_2
  public CursorWindow getWindow() {
    return windowedCursor.getWindow();
  }

  @m0_2
  @Override
  public final Cursor getWrappedCursor() {
    // Returns the innermost windowed cursor, not the cursor passed to the constructor.
    return windowedCursor;
  }

  @Override
  public final boolean onMove(int oldPosition, int newPosition) {
    return windowedCursor.onMove( oldPosition, newPosition);
  }
}
