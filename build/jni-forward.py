#!/usr/bin/env python3
"""Writes the thin C of the terminal's native stand-ins (stubs/native/<lib>.c).

Each native method of the SDK's classes that a Java stand-in under stubs/java implements (a static
method of the same name whose parameters are the native's, preceded by the object itself for an
instance native) gets a C function that hands the call on to that Java method. Natives no stand-in
implements get no C function, so calling them gives UnsatisfiedLinkError, which the SDK reports
as "not supported on this device".

Run after a compile, from the repository root:  python3 build/jni-forward.py target/classes
"""
import os
import re
import subprocess
import sys

# library -> [(class declaring the natives, [stand-in classes, searched in order])]
LIBS = {
    'paxapijni': [
        ('pax.util.OsPaxApi', ['pax.terminal.Rpc', 'pax.terminal.Icc', 'pax.terminal.Picc', 'pax.terminal.MemoryCards',
                               'pax.terminal.Mag', 'pax.terminal.Ped', 'pax.terminal.PedEx', 'pax.terminal.PedAuth',
                               'pax.terminal.Crypto', 'pax.terminal.SecureFiles', 'pax.terminal.SystemDevice',
                               'pax.terminal.Keypad', 'pax.terminal.Ports', 'pax.terminal.Modem', 'pax.terminal.E2ee',
                               'pax.terminal.ScanHead']),
        ('pax.util.PedNative', ['pax.terminal.Ped']),
        ('pax.util.ApComNative', ['pax.terminal.ApCom']),
    ],
    'paxapi': [],
    'monprnjni': [('pax.util.MonPrinter', ['pax.terminal.Printer'])],
    'paxcanvas': [('pax.util.PaxCanvasApi', ['pax.terminal.Canvas'])],
    'zbarjni': [('net.sourceforge.zbar.' + c, ['pax.terminal.ZBar']) for c in ('ImageScanner', 'Image', 'SymbolSet', 'Symbol')],
}
HEADER = {
    'paxapijni': 'the terminal firmware library paxapijni (OsPaxApi, PedNative and ApComNative)',
    'paxapi': 'the terminal library paxapi (MonPrinter loads it before monprnjni,\n * which holds the printer calls)',
    'monprnjni': 'the terminal printer library monprnjni (MonPrinter)',
    'paxcanvas': 'the terminal receipt canvas library paxcanvas (PaxCanvasApi)',
    'zbarjni': 'the ZBar decoder library zbarjni (its Java classes, net.sourceforge.zbar, come with the\n'
               ' * served zbar AAR; its native library only for Android)',
}
JTYPE = {'Z': ('jboolean', 'Boolean'), 'B': ('jbyte', 'Byte'), 'C': ('jchar', 'Char'), 'S': ('jshort', 'Short'),
         'I': ('jint', 'Int'), 'J': ('jlong', 'Long'), 'F': ('jfloat', 'Float'), 'D': ('jdouble', 'Double'),
         'V': ('void', 'Void')}


def methods(classes, cls):
    out = subprocess.run(['javap', '-s', '-p', '-cp', classes, cls], capture_output=True, text=True, check=True).stdout
    lines = out.split('\n')
    res = []
    for i, l in enumerate(lines):
        m = re.search(r'\s(\w+)\(', l)
        if m and i + 1 < len(lines) and 'descriptor:' in lines[i + 1]:
            res.append((m.group(1), lines[i + 1].split('descriptor:')[1].strip(), ' native ' in l, ' static ' in l))
    return res


def params(desc):
    s = desc[1:desc.index(')')]
    out = []
    i = 0
    while i < len(s):
        j = i
        while s[j] == '[':
            j += 1
        if s[j] == 'L':
            j = s.index(';', j)
        out.append(s[i:j + 1])
        i = j + 1
    return out


def mangle(s):
    r = ''
    for ch in s:
        if ch == '.' or ch == '/':
            r += '_'
        elif ch == '_':
            r += '_1'
        elif ch == ';':
            r += '_2'
        elif ch == '[':
            r += '_3'
        elif ch.isalnum():
            r += ch
        else:
            r += '_0%04x' % ord(ch)
    return r


def main():
    classes = sys.argv[1]
    base = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'stubs', 'native')
    for lib, pairs in LIBS.items():
        body = []
        for ncls, stands in pairs:
            natives = [m for m in methods(classes, ncls) if m[2]]
            names = [n for n, _, _, _ in natives]
            impl = {}
            for st in stands:
                for n, d, _, static in methods(classes, st):
                    if static:
                        impl.setdefault((n, d), st)
            for n, d, _, static in natives:
                ps = params(d)
                ret = d[d.index(')') + 1:]
                target_desc = d if static else '(L%s;%s' % (ncls.replace('.', '/'), d[1:])
                st = impl.get((n, target_desc))
                if st is None:
                    continue
                fname = 'Java_' + mangle(ncls) + '_' + mangle(n)
                if names.count(n) > 1:
                    fname += '__' + mangle(d[1:d.index(')')])
                cargs = ['JNIEnv *env', 'jclass cls' if static else 'jobject self']
                call = ['self'] if not static else []
                for k, p in enumerate(ps):
                    cargs.append('%s a%d' % (JTYPE[p][0] if p in JTYPE else 'jobject', k))
                    call.append('a%d' % k)
                rtype, rcall = JTYPE[ret] if ret in JTYPE else ('jobject', 'Object')
                fwd = '(*env)->CallStatic%sMethod(env, k, m%s)' % (rcall, ''.join(', ' + c for c in call))
                unused = '\t(void)cls;\n' if static else ''
                if rtype == 'void':
                    stmt = '\tif (m)\n\t\t%s;\n' % fwd
                else:
                    stmt = '\treturn m ? %s : 0;\n' % fwd
                body.append('JNIEXPORT %s JNICALL %s(%s)\n{\n\tjclass k;\n\tjmethodID m = forward(env, "%s", "%s", "%s", &k);\n%s%s}\n'
                            % (rtype, fname, ', '.join(cargs), st.replace('.', '/'), n, target_desc, unused, stmt))
        text = ('/*\n * Stand-in for %s,\n * which no registry serves.\n'
                ' * Thin: every function hands its call on to the Java stand-in of the same name under\n'
                ' * stubs/java/pax/terminal. Written by build/jni-forward.py; do not edit by hand.\n */\n'
                '#include "jni_forward.h"\n\n' % HEADER[lib]) + '\n'.join(body)
        with open(os.path.join(base, lib + '.c'), 'w') as f:
            f.write(text)
        print(lib, len(body), 'functions')


if __name__ == '__main__':
    main()
