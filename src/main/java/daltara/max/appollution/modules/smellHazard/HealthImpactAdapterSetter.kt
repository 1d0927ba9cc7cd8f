/*
 * Runnable whose run sets the held ArrayAdapter as the held Spinner's adapter, replacing any
 * earlier adapter.
 */
package daltara.max.appollution.modules.smellHazard

import android.widget.ArrayAdapter
import android.widget.Spinner

class HealthImpactAdapterSetter(
    private var spinner: Spinner,
    private var adapter: ArrayAdapter<CharSequence>
) : Runnable {
    override fun run() {
      spinner.adapter = adapter
    }
}
