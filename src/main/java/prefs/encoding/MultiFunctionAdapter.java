package prefs.encoding;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.q0_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.gms.internal.measurement.zzng;
import com.google.android.gms.internal.measurement.zznm;
import com.google.android.gms.internal.measurement.zzns;
import com.google.android.gms.internal.measurement.zzop;
import com.google.android.gms.internal.measurement.zzov;
import com.google.android.gms.internal.measurement.zzph;
import com.google.android.gms.internal.measurement.zzpn;
import com.google.android.gms.internal.measurement.zzpt;
import com.lorlevex.news.R;

import app.barcode.CodewordEncoder;
import app.barcode.MatrixSymbolSpec;
import app.bytes.ByteBufferFiles;
import app.callbacks.FragmentAttachCallback;
import app.dispatch.Dispatchable;
import app.gif.AnimatedImage;
import app.gif.FrameLoader;
import app.holder.EncodingState;
import app.imaging.EncodeOptions;
import app.imaging.FileEncoder;
import app.logging.LogSink;
import app.logging.silent.SilentLogSink;
import app.preferences.PreferenceSummary;
import app.providers.ValueSupplier;
import app.resources.ResourceHolder;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

import org.slf4j.ILoggerFactory;

import text.markup.MatchReplacer;

public class MultiFunctionAdapter implements MatchReplacer, ValueSupplier, FileEncoder, FragmentAttachCallback, CodewordEncoder, ILoggerFactory, PreferenceSummary, Dispatchable {

    public static MultiFunctionAdapter instance;
    public final int type;

    @Override
    public LogSink getLogger(String loggerName) {
        return SilentLogSink.INSTANCE;
    }

    public MultiFunctionAdapter(int adapterType) {
        super();
        this.type = adapterType;
    }

    // Packs three buffered values into two codewords and drops them from the buffer
    public static void writeEncodedChunk(EncodingState state, StringBuilder buffer) {
        char first = buffer.charAt(0);
        char second = buffer.charAt(1);
        char third = buffer.charAt(2);
        int packed = first * 0x640 + second * 40 + third + 1;
        char high = (char)(packed / 256);
        char low = (char)(packed % 256);
        String s = new String(new char[]{high, low});
        ((StringBuilder) state.codewords).append(s);
        buffer.delete(0, 3);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // summary of the preference
    @Override
    public CharSequence provideSummary(Preference preference) {
        CharSequence string = ((ListPreference)preference).getEntry();
        if(TextUtils.isEmpty(string)) {
            return ((ListPreference)preference).a.getString(R.string.not_set);
        }
        return (CharSequence)string;
    }


    @Override
    public Object zza() {
        switch(this.type) {
            case 10:
                return zzns.zza();
            case 11:
                return zzpn.zzj();
            case 12:
                return (int)zzng.zzae();
            case 13:
                return zzpt.zzb();
            case 14:
                return zzov.zzb();
            case 15:
                return (int)zzng.zzai();
            case 16:
                return zzop.zza();
            case 17:
                return zzpn.zzg();
            case 18:
                return (int)zzng.zzak();
            case 19:
                return zzng.zzbb();
            case 20:
                return zznm.zzc();
            case 21:
                return zzng.zze();
            case 22:
                return zzng.zzv();
            case 23:
                return (int)zzng.zzao();
            case 24:
                return (int)zzng.zzh();
            case 25:
                return zzph.zze();
            case 26:
                return (int)zzph.zzc();
            case 27:
                return (int)zzng.zzn();
            case 28:
                return zzng.zzaa();
        }
        return zzng.zzba();
    }

    @Override
    public void encode(EncodingState state) {
        int end;
        StringBuilder buffer = new StringBuilder();
        while(state.hasMoreCharacters()) {
            char current = state.currentChar();
            ++state.pos;
            int lastCharSize = this.encodeChar(buffer, current);
            int codewordCount = (buffer.length() / 3 << 1) + ((StringBuilder) state.codewords).length();
            state.updateSymbolInfo(codewordCount);
            int available = ((MatrixSymbolSpec)state.symbolInfo).dataCapacity - codewordCount;
            if(!state.hasMoreCharacters()) {
                // At the end of input, back off characters that do not fit the remaining space
                StringBuilder removed = new StringBuilder();
                if(buffer.length() % 3 == 2 && (available < 2 || available > 2)) {
                    end = buffer.length();
                    buffer.delete(end - lastCharSize, end);
                    --state.pos;
                    lastCharSize = this.encodeChar(removed, state.currentChar());
                    state.symbolInfo = null;
                }
                while(buffer.length() % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
                    end = buffer.length();
                    buffer.delete(end - lastCharSize, end);
                    --state.pos;
                    lastCharSize = this.encodeChar(removed, state.currentChar());
                    state.symbolInfo = null;
                }
                break;
            }
            else if(buffer.length() % 3 != 0) {
                continue;
            }
            int nextMode = com.bumptech.glide.d_2.N(state.message, state.pos, this.getPadding());
            if(nextMode == this.getPadding()) {
                continue;
            }
            state.nextMode = nextMode;
            break;
        }
        this.finishEncoding(state, buffer);
    }

    public int encodeChar(StringBuilder buffer, char c) {
        if(c == 0x20) {
            buffer.append('\u0003');
            return 1;
        }
        if(c >= 0x30 && c <= 57) {
            buffer.append(((char)(c - 44)));
            return 1;
        }
        if(c >= 0x41 && c <= 90) {
            buffer.append(((char)(c - 51)));
            return 1;
        }
        if(c >= 0 && c <= 0x1F) {
            buffer.append('\u0000');
            buffer.append(c);
            return 2;
        }
        if(c >= 33 && c <= 47) {
            buffer.append('\u0001');
            buffer.append(((char)(c - 33)));
            return 2;
        }
        if(c >= 58 && c <= 64) {
            buffer.append('\u0001');
            buffer.append(((char)(c - 43)));
            return 2;
        }
        if(c >= 91 && c <= 95) {
            buffer.append('\u0001');
            buffer.append(((char)(c - 69)));
            return 2;
        }
        if(c >= 96 && c <= 127) {
            buffer.append('\u0002');
            buffer.append(((char)(c - 96)));
            return 2;
        }
        if(c < 0x80) {
            throw new IllegalArgumentException("Illegal character: " + c);
        }
        buffer.append("\u0001\u001e");
        return this.encodeChar(buffer, ((char)(c - 0x80))) + 2;
    }

    @Override
    public int getEncodeType(EncodeOptions options) {
        return 1;
    }

    public int getPadding() {
        return 1;
    }

    @Override
    public boolean writeGifTo(Object resource, File file, EncodeOptions options) {
        AnimatedImage image = (AnimatedImage)((ResourceHolder)resource).get();
        try {
            ByteBufferFiles.writeToFile(((FrameLoader)image.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
            return true;
        }
        catch(IOException e) {
            if(Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public String replace(Matcher matcher) {
        String s = matcher.group(1);
        int length = s.length();
        StringBuilder builder = new StringBuilder(s);
        do {
            builder = builder.append(' ');
        }
        while((++length) % 4 != 0);
        return builder.toString();
    }

    public void finishEncoding(EncodingState state, StringBuilder buffer) {
        int codewordCount = (buffer.length() / 3 << 1) + ((StringBuilder) state.codewords).length();
        state.updateSymbolInfo(codewordCount);
        int available = ((MatrixSymbolSpec)state.symbolInfo).dataCapacity - codewordCount;
        int rest = buffer.length() % 3;
        if(rest == 2) {
            buffer.append('\u0000');
            while(buffer.length() >= 3) {
                writeEncodedChunk(state, buffer);
            }
            if(state.hasMoreCharacters()) {
                state.writeCodeword('\u00FE');
            }
        }
        else if(available == 1 && rest == 1) {
            while(buffer.length() >= 3) {
                writeEncodedChunk(state, buffer);
            }
            if(state.hasMoreCharacters()) {
                state.writeCodeword('\u00FE');
            }
            --state.pos;
        }
        else if(rest == 0) {
            while(buffer.length() >= 3) {
                writeEncodedChunk(state, buffer);
            }
            if(available > 0 || state.hasMoreCharacters()) {
                state.writeCodeword('\u00FE');
            }
        }
        else {
            throw new IllegalStateException("Unexpected case. Please report!");
        }
        state.nextMode = 0;
    }

    @Override
    public void onAttachFragment(q0_2 fragment) {
    }
}
