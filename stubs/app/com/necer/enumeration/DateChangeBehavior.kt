// Stand-in for the NCalendar library's enumeration (not served here): the stand-in reports taps.
package com.necer.enumeration

enum class DateChangeBehavior { CLICK }
