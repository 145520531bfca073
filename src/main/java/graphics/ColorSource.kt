package graphics

/** Gives a color as its packed value; 16 stands for an unspecified color. */
interface ColorSource {
    fun produceColor(): Long
}
