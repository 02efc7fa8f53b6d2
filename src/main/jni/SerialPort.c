/*
 * Native part of com.galnotra.printlib.printdeviceorganizer.interacion.SerialPort: opens a serial
 * device raw at a baud rate and hands it to Java as a java.io.FileDescriptor; close() closes the
 * descriptor that the last open() returned.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static int serial_fd = -1;

static speed_t to_speed(jint baudrate)
{
	switch (baudrate) {
	case 1200: return B1200;
	case 2400: return B2400;
	case 4800: return B4800;
	case 9600: return B9600;
	case 19200: return B19200;
	case 38400: return B38400;
	case 57600: return B57600;
	case 115200: return B115200;
	case 230400: return B230400;
	case 460800: return B460800;
	case 921600: return B921600;
	default: return 0;
	}
}

JNIEXPORT jobject JNICALL
Java_com_galnotra_printlib_printdeviceorganizer_interacion_SerialPort_open(JNIEnv *env, jclass clazz,
		jstring path, jint baudrate, jint flags, jint flowCtrl)
{
	speed_t speed = to_speed(baudrate);
	struct termios cfg;
	const char *name;
	int fd;
	jclass fdClass;
	jobject fileDescriptor;

	if (speed == 0)
		return NULL;
	name = (*env)->GetStringUTFChars(env, path, NULL);
	fd = open(name, O_RDWR | O_NOCTTY | flags);
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fd < 0)
		return NULL;

	if (tcgetattr(fd, &cfg) != 0) {
		close(fd);
		return NULL;
	}
	cfmakeraw(&cfg);
	cfsetispeed(&cfg, speed);
	cfsetospeed(&cfg, speed);
	cfg.c_cflag |= CLOCAL | CREAD;
	if (flowCtrl == 1)
		cfg.c_cflag |= CRTSCTS;
	else
		cfg.c_cflag &= ~CRTSCTS;
	if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
		close(fd);
		return NULL;
	}

	fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
	fileDescriptor = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
	(*env)->SetIntField(env, fileDescriptor, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
	serial_fd = fd;
	return fileDescriptor;
}

JNIEXPORT void JNICALL
Java_com_galnotra_printlib_printdeviceorganizer_interacion_SerialPort_close(JNIEnv *env, jclass clazz)
{
	if (serial_fd >= 0) {
		close(serial_fd);
		serial_fd = -1;
	}
}
