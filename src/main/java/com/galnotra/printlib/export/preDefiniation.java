package com.galnotra.printlib.export;

/**
 * Values and settings that callers hand to PrintApis. Each getValue() is what goes to the
 * printer: ESC/POS numbers for the receipt commands, TSPL names for the label commands.
 */
public class preDefiniation {

	/** ESC a n: 0 left, 1 center, 2 right. toString gives the CPCL word. */
	public enum AlignType {
		AT_LEFT(0), AT_CENTER(1), AT_RIGHT(2);
		private int value;
		private AlignType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		public String toString() {
			return name().substring(3);
		}
	}

	/** GS H n: where the human readable characters of a 1D barcode go. */
	public enum Barcode1DHRI {
		BH_NO(0), BH_UP(1), BH_DOWN(2), BH_BOTH(3);
		private int value;
		private Barcode1DHRI(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	/** 1D types are GS k m (65 to 73); 2D types are GS Z n (0 PDF417, 1 DataMatrix, 2 QR). */
	public enum BarcodeType {
		BT_UPCA(65), BT_UPCE(66), BT_EAN13(67), BT_EAN8(68), BT_CODE39(69), BT_CODEITF(70),
		BT_CODABAR(71), BT_CODE93(72), BT_CODE128(73), BT_PDF417(0), BT_DATAMATIC(1), BT_QRcode(2);
		private int value;
		private BarcodeType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/** An unknown value gives BT_CODE128. */
		public static BarcodeType getEnum(int value) {
			for (BarcodeType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return BT_CODE128;
		}
	}

	public enum CutType {
		CT_FULL_CUT, CT_HALF_CUT
	}

	/** Stroke levels of the graphic text: 0.2, 0.5, 1 and 1.5 dots. */
	public enum FontBold {
		LIGHT(0), NORMAL(1), BOLD(2), EXTRA_BOLD(3);
		private int value;
		private FontBold(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	public enum MapMode {
		PIXEL, MM, INCH
	}

	/** TSPL QRCODE error correction levels. */
	public enum QREcc {
		ECC_L("L"), ECC_M("M"), ECC_Q("Q"), ECC_H("H");
		private String value;
		private QREcc(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	/** TSPL BARCODE code types. */
	public enum TSPL_BarcodeType {
		LBT_128M("128M"), LBT_Code39("39");
		private String value;
		private TSPL_BarcodeType(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	/** TSPL TEXT built-in fonts. */
	public enum TextName {
		_8_12_DOT("1"), _12_20_DOT("2"), _16_24_DOT("3");
		private String value;
		private TextName(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	/** The GATT service and characteristic that BleBluetoothPort writes to. */
	public static class BLE_UUID {
		public static String SERVICE = "0000ff00-0000-1000-8000-00805f9b34fb";
		public static String CHARACTERISTIC = "0000ff02-0000-1000-8000-00805f9b34fb";
	}

	/** Bytes per write in PortObjects.writePacket. */
	public static class PACKET {
		public static int SIZE = 256;
	}
}
