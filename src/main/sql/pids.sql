-- pids.db, shipped zipped as res/raw/databasepids and read by DatabaseHelper.loadPidTables
-- (SELECT * FROM pids / pidspcm / pidsabs, columns by name: acronym, pid, us, ru, sign).
-- acronym: the name PidReadTask matches; pid: the request sent as-is plus " \r";
-- us / ru: English / Russian name; sign: unit appended after the value.
-- DatabaseHelper re-extracts the file unless it is 14336 bytes: 7 pages of 2048.
PRAGMA page_size = 2048;

-- Android's READWRITE open adds this table and row when missing.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Stored by acronym. ScannerFragment shows the rows at positions 1, 3, 4, 6, 9, 10 and 14 (0-based,
-- rowid order): ECT, IAT, LOAD_PCT, MAP, OPV, RPM and VSS; OPV is the adapter's voltage (AT RV).
CREATE TABLE pids (acronym TEXT, pid TEXT, us TEXT, ru TEXT, sign TEXT);
INSERT INTO pids VALUES
 ('AAT',      '01 46', 'Ambient air temperature',                'Температура окружающего воздуха',                  '°C'),
 ('ECT',      '01 05', 'Engine coolant temperature',             'Температура охлаждающей жидкости',                 '°C'),
 ('FSS',      '01 03', 'Fuel system status',                     'Состояние топливной системы',                      ''),
 ('IAT',      '01 0F', 'Intake air temperature',                 'Температура воздуха на впуске',                    '°C'),
 ('LOAD_PCT', '01 04', 'Calculated engine load',                 'Расчётная нагрузка двигателя',                     '%'),
 ('LONGFT1',  '01 07', 'Long term fuel trim, bank 1',            'Долгосрочная коррекция топлива, банк 1',           '%'),
 ('MAP',      '01 0B', 'Intake manifold absolute pressure',      'Абсолютное давление во впускном коллекторе',       'kPa'),
 ('O2S11',    '01 14', 'O2 sensor voltage, bank 1 sensor 1',     'Напряжение датчика кислорода, банк 1 датчик 1',    'V'),
 ('O2S12',    '01 15', 'O2 sensor voltage, bank 1 sensor 2',     'Напряжение датчика кислорода, банк 1 датчик 2',    'V'),
 ('OPV',      'AT RV', 'Battery voltage',                        'Напряжение бортовой сети',                         'V'),
 ('RPM',      '01 0C', 'Engine speed',                           'Обороты двигателя',                                'rpm'),
 ('SHRTFT1',  '01 06', 'Short term fuel trim, bank 1',           'Краткосрочная коррекция топлива, банк 1',          '%'),
 ('SPARKADV', '01 0E', 'Ignition timing advance',                'Угол опережения зажигания',                        '°'),
 ('TP',       '01 11', 'Throttle position',                      'Положение дроссельной заслонки',                   '%'),
 ('VSS',      '01 0D', 'Vehicle speed',                          'Скорость автомобиля',                              'km/h');

-- pidspcm and pidsabs only give the names in the parameter pickers.
CREATE TABLE pidspcm (acronym TEXT, pid TEXT, us TEXT, ru TEXT, sign TEXT);
INSERT INTO pidspcm VALUES
 ('MAF',      '01 10', 'Mass air flow rate',                     'Массовый расход воздуха',                          'g/s'),
 ('RUNTM',    '01 1F', 'Time since engine start',                'Время с момента запуска двигателя',                's'),
 ('MIL_DIST', '01 21', 'Distance travelled with MIL on',         'Пробег с включённой лампой неисправности',         'km'),
 ('EGR_PCT',  '01 2C', 'Commanded EGR',                          'Заданное открытие клапана EGR',                    '%'),
 ('EVAP_PCT', '01 2E', 'Commanded evaporative purge',            'Заданная продувка адсорбера',                      '%'),
 ('FLI',      '01 2F', 'Fuel level input',                       'Уровень топлива',                                  '%'),
 ('CLR_DIST', '01 31', 'Distance since codes cleared',           'Пробег после сброса ошибок',                       'km'),
 ('BARO',     '01 33', 'Barometric pressure',                    'Атмосферное давление',                             'kPa'),
 ('VPWR',     '01 42', 'Control module voltage',                 'Напряжение питания блока управления',              'V'),
 ('LOAD_ABS', '01 43', 'Absolute load value',                    'Абсолютная нагрузка',                              '%'),
 ('APP_D',    '01 49', 'Accelerator pedal position D',           'Положение педали акселератора D',                  '%'),
 ('TAC_PCT',  '01 4C', 'Commanded throttle actuator',            'Заданное положение дроссельной заслонки',          '%'),
 ('FRP',      '01 23', 'Fuel rail pressure',                     'Давление в топливной рампе',                       'kPa'),
 ('EGR_ERR',  '01 2D', 'EGR error',                              'Ошибка положения клапана EGR',                     '%'),
 ('WARM_UPS', '01 30', 'Warm-ups since codes cleared',           'Число прогревов после сброса ошибок',              ''),
 ('CATEMP11', '01 3C', 'Catalyst temperature, bank 1 sensor 1',  'Температура катализатора, банк 1 датчик 1',        '°C'),
 ('EQ_RAT',   '01 44', 'Commanded equivalence ratio',            'Заданный коэффициент избытка воздуха',             ''),
 ('TP_R',     '01 45', 'Relative throttle position',             'Относительное положение дроссельной заслонки',     '%'),
 ('MIL_TIME', '01 4D', 'Time run with MIL on',                   'Время работы с включённой лампой неисправности',   'min'),
 ('CLR_TIME', '01 4E', 'Time since codes cleared',               'Время после сброса ошибок',                        'min'),
 ('EOT',      '01 5C', 'Engine oil temperature',                 'Температура моторного масла',                      '°C');

-- The brake module has no generic request, so pid is left empty.
CREATE TABLE pidsabs (acronym TEXT, pid TEXT, us TEXT, ru TEXT, sign TEXT);
INSERT INTO pidsabs VALUES
 ('WSPD_LF',  '', 'Left front wheel speed',                      'Скорость левого переднего колеса',                 'km/h'),
 ('WSPD_RF',  '', 'Right front wheel speed',                     'Скорость правого переднего колеса',                'km/h'),
 ('WSPD_LR',  '', 'Left rear wheel speed',                       'Скорость левого заднего колеса',                   'km/h'),
 ('WSPD_RR',  '', 'Right rear wheel speed',                      'Скорость правого заднего колеса',                  'km/h'),
 ('BOO',      '', 'Brake pedal switch',                          'Выключатель педали тормоза',                       ''),
 ('VPWR',     '', 'Module supply voltage',                       'Напряжение питания блока',                         'V'),
 ('YAW',      '', 'Yaw rate',                                    'Скорость рыскания',                                '°/s'),
 ('LAT_ACC',  '', 'Lateral acceleration',                        'Поперечное ускорение',                             'g'),
 ('STR_ANG',  '', 'Steering wheel angle',                        'Угол поворота руля',                               '°');
