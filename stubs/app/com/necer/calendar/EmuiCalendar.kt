// Stand-in for the NCalendar library's EmuiCalendar (not served here): see BaseCalendar.
package com.necer.calendar

import android.content.Context
import android.util.AttributeSet

class EmuiCalendar(context: Context, attrs: AttributeSet?) : BaseCalendar(context, attrs)
