package com.rallalix.ucp.ir

/**
 * NEC infrared frames for ConsumerIrManager.transmit at 38 kHz: durations in microseconds,
 * alternating on and off, starting and ending with a burst.
 */
object NecCode {
    const val FREQUENCY = 38000

    private const val LEADER_ON = 9000
    private const val LEADER_OFF = 4500
    private const val BIT_ON = 560
    private const val ZERO_OFF = 560
    private const val ONE_OFF = 1690

    /**
     * Leader, then address, inverted address, command and inverted command, each byte sent
     * least significant bit first, then the closing burst.
     */
    fun pattern(address: Int, command: Int): IntArray {
        val bytes = intArrayOf(address and 0xFF, address.inv() and 0xFF, command and 0xFF, command.inv() and 0xFF)
        val pattern = mutableListOf(LEADER_ON, LEADER_OFF)
        for (byte in bytes) {
            for (bit in 0 until 8) {
                pattern.add(BIT_ON)
                pattern.add(if ((byte shr bit) and 1 == 1) ONE_OFF else ZERO_OFF)
            }
        }
        pattern.add(BIT_ON)
        return pattern.toIntArray()
    }
}
